package com.norrebex.vo.framework.service;

/**
 * Override to provide any of these services with the ability to be constructed with a different server address
 * 
 */
public abstract class ServiceCallFactory {
    /**
     * Server override
     */
    protected String _serverOverride = null;

    /**
     * A non-null override always wins; otherwise the subclass's default address is used.
     */
    protected final String _server() {
        return (_serverOverride != null) ? _serverOverride : _defaultServer();
    }

    /**
     * Get the server address, through an extending implementation
     */
    protected abstract String _defaultServer();
}
