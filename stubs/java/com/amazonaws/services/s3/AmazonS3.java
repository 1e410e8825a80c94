// Stand-in for the AWS SDK: the S3 client interface (what the app configures and what the
// TransferUtility stand-in uploads with).
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.services.s3;

import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;

public interface AmazonS3 {

    void setRegion(Region region);

    /** The service's base URL, e.g. "https://host:port/s3"; objects are at endpoint/bucket/key. */
    void setEndpoint(String endpoint);

    PutObjectResult putObject(String bucketName, String key, File file);
}
