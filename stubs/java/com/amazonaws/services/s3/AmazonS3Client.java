// Stand-in for the AWS SDK: an S3 client holding its credentials, region and endpoint. putObject
// sends the file with an HTTP PUT to endpoint/bucket/key. There is no default endpoint (the real
// client's is Amazon's host), so nothing leaves the machine unless the app sets one.
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AmazonS3Client implements AmazonS3 {

    private final CognitoCachingCredentialsProvider credentialsProvider;
    private Region region;
    private String endpoint;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public void setRegion(Region region) {
        if (region == null) {
            throw new IllegalArgumentException("No region provided");
        }
        this.region = region;
    }

    @Override
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }

    /** Blocking; call it off the main thread. Throws IllegalStateException when the PUT fails. */
    @Override
    public PutObjectResult putObject(String bucketName, String key, File file) {
        if (endpoint == null) {
            throw new IllegalStateException("No S3 endpoint set");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + bucketName + "/" + key).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                IOUtils.copy(in, out);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("S3 PUT " + key + ": HTTP " + status);
            }
            PutObjectResult result = new PutObjectResult();
            result.setETag(connection.getHeaderField("ETag"));
            connection.disconnect();
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("S3 PUT " + key + ": " + e, e);
        }
    }

    public Region getRegion() {
        return region;
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}
