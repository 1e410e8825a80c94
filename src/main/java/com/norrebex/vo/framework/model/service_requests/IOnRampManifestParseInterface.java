/*
 * Callback reporting either a parsed OnRampFlow or a parse error message.
 */
package com.norrebex.vo.framework.model.service_requests;

public interface IOnRampManifestParseInterface{

    void onCompleteParsing(OnRampFlow onRampFlow);
    void onErrorParsing(String message);
}
