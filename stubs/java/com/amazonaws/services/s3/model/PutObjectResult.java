// Stand-in for the AWS SDK: what a PUT of an object returns (its ETag).
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.services.s3.model;

public class PutObjectResult {

    private String eTag;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
