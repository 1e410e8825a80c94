// Stand-in for the AWS SDK: base of a developer-authenticated Cognito identity provider. It only
// holds the identity id and token that a subclass's refresh() obtains (from the app's backend);
// nothing here talks to Cognito. Written for this project from its callers; not the vendor's code.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public abstract class AWSAbstractCognitoDeveloperIdentityProvider {

    protected String identityId;
    protected String token;

    private final String accountId;
    private final String identityPoolId;
    private final Regions region;

    public AWSAbstractCognitoDeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        this.accountId = accountId;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public abstract String getProviderName();

    /** Base behaviour: the token currently held. Subclasses fetch a new one. */
    public String refresh() {
        return token;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void update(String identityId, String token) {
        this.identityId = identityId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public Regions getRegion() {
        return region;
    }
}
