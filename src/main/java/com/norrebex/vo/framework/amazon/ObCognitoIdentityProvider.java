package com.norrebex.vo.framework.amazon;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.norrebex.vo.application.NorrebexBuildConfig;
import com.norrebex.vo.framework.model.sessions.CognitoIdentity;
import com.norrebex.vo.framework.service.NorrebexServiceManager;

import org.json.JSONObject;

/**
 * Cognito developer-authenticated identity provider whose identity id and token come from the
 * Norrebex backend rather than from Cognito directly.
 */
public class ObCognitoIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private static TransferUtility sharedTransferUtility;

    public ObCognitoIdentityProvider(String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
    }

    /**
     * Built once on the first call. Later calls return the same instance and ignore their context.
     */
    public static TransferUtility getSharedTransferUtility(Context context) {
        if (sharedTransferUtility == null) {
            ObCognitoIdentityProvider provider =
                    new ObCognitoIdentityProvider(
                            null,
                            "",
                            Regions.US_EAST_1);

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context, provider, Regions.US_EAST_1);

            AmazonS3 s3Client = new AmazonS3Client(credentialsProvider);
            s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
            s3Client.setEndpoint(NorrebexBuildConfig.awsEndpoint());

            sharedTransferUtility = TransferUtility.builder()
                    .s3Client(s3Client)
                    .context(context)
                    .build();
        }
        return sharedTransferUtility;
    }

    private NorrebexServiceManager mServiceManager = new NorrebexServiceManager(null);


    /**
     * Any failure is rethrown as an AmazonClientException, so a failed refresh does not return
     * a token.
     */
    @Override
    public String refresh() {
        // override the refresh method to call the developer authenticated identity provider
        setToken(null);

        // Retrieve the identity id and token from the backend
        String myIdentityResponse = null;
        try {
            myIdentityResponse = mServiceManager.getCognitoIdentity().postData();

            CognitoIdentity cognitoIdentity = new CognitoIdentity(new JSONObject(myIdentityResponse));
            this.update(cognitoIdentity.getIdentityId(), cognitoIdentity.getToken());
        } catch (Exception e) {
            throw new AmazonClientException("Unable to obtain Cognito identity", e);
        }


        return this.token;
    }

    @Override
    public String getIdentityId() {
        // Access the identity id, if not available, call refresh

        if (identityId == null) {
            refresh();
        }
        // If refresh failed, its exception propagates to the caller.
        return identityId;
    }

    @Override
    public String getProviderName() {
        // developer provider name identified in aws cognito
        return "sp_video_upload";
    }

}
