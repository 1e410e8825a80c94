// Stand-in for the AWS SDK: the S3 client interface (only what the app configures).
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.services.s3;

import com.amazonaws.regions.Region;

public interface AmazonS3 {

    void setRegion(Region region);
}
