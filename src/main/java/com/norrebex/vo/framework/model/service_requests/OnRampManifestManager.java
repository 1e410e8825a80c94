/*
 * Loads the on-ramp flow from a JSON file bundled in the app assets and delivers it to a callback.
 * A shared instance starts one ParseTask per request; on a background thread the task copies the
 * asset into an external folder, reads that copy, and builds an OnRampFlow from its services,
 * describe and checkengine sections. The task returns either the flow or the exception that
 * stopped it, and onPostExecute, which AsyncTask runs on the main thread, splits that single
 * object into the callback's succeeded, flow and error arguments.
 */
package com.norrebex.vo.framework.model.service_requests;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.util.IOUtils;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.model.onramp.OnRampAnswer;
import com.norrebex.vo.framework.model.onramp.OnRampQuestion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * This class loads the OnRamp flow from the bundled json file
 */
public class OnRampManifestManager {

    private static final String onRampFolder = "onramp";
    private static final String onRampManifestFileName = "onramp_manifest.json";
    private static final String onRampFlowFileName = "onramp_flow.json";
    /**
     * Created on the first getSharedInstance call and kept for the life of the process.
     */
    private static OnRampManifestManager _sharedInstance;

    public static OnRampManifestManager getSharedInstance()
    {
        if( _sharedInstance == null )
        {
            _sharedInstance = new OnRampManifestManager();
        }

        return _sharedInstance;
    }

    public void checkForUpdates()
    {
    }

    public void getCurrentOnRampFlow(OnRampManifestManagerCallback callback )
    {
        // Each call starts a new task, so two calls parse the file twice and each callback gets
        // its own flow.
        new ParseTask( callback ).execute();
    }

    private class ParseTask extends AsyncTask<Void, Void, Object> {

        private OnRampManifestManagerCallback mCallback;

        ParseTask( OnRampManifestManagerCallback callback )
        {
            mCallback = callback;
        }

        @Override
        protected Object doInBackground(Void... params) {

            try {

                // Read file from Assets
                File externalDir = NorrebexApplication.createOrReturnExternalFolder(onRampFolder);
                // The external copy is named onramp_flow.json, the same name as the asset file.
                File localFile = new File( externalDir, "onramp_flow.json" );

                // The asset is copied on every call and FileOutputStream truncates the target, so
                // any change to the external copy is overwritten before it is read.
                copyFileFromAssetsToExternal(onRampFlowFilePath(), localFile);

                InputStream is = new BufferedInputStream(new FileInputStream(localFile));
                String json;
                try {
                    json = IOUtils.toString(is);
                } finally {
                    is.close();
                }

                JSONObject contents = new JSONObject(json);
                OnRampFlow flow = new OnRampFlow();
                // getInt throws when version is missing or not numeric; the catch below turns
                // that, like every other JSON error here, into a failed callback.
                flow.setVersion( contents.getInt("version") );

                // Services ( What can we help you with? )
                List<OnRampAnswer> servicesAnswers = new ArrayList<>();
                JSONObject services = contents.getJSONObject("services");
                // Answers are added in the order keys() yields them; the key names themselves are
                // not kept.
                Iterator<String> serviceKeys = services.keys();
                while( serviceKeys.hasNext() )
                {
                    JSONObject answerJson = services.getJSONObject(serviceKeys.next());
                    OnRampAnswer answer = new OnRampAnswer(answerJson);
                    servicesAnswers.add(answer);
                }
                OnRampQuestion servicesQuestion = new OnRampQuestion("What can we help you with?", servicesAnswers);
                flow.setServicesQuestion(servicesQuestion);

                // Describe Answers
                List<OnRampAnswer> describeAnswers = new ArrayList<>();
                JSONObject describeJson = contents.getJSONObject("describe");
                Iterator<String> describeKeys = describeJson.keys();
                while( describeKeys.hasNext() )
                {
                    JSONObject answerJson = describeJson.getJSONObject(describeKeys.next());
                    OnRampAnswer answer = new OnRampAnswer(answerJson);
                    describeAnswers.add(answer);
                }
                OnRampQuestion describeQuestion = new OnRampQuestion("What can we help you with?", describeAnswers);
                flow.setDescribeQuestion(describeQuestion);

                // CheckEngineAnswer
                JSONObject checkengineJson = contents.getJSONObject("checkengine")
                        .getJSONObject("engine");
                // Only the engine entry under checkengine is read, and the flow keeps that
                // answer's next question rather than the answer itself.
                OnRampAnswer checkEngine = new OnRampAnswer(checkengineJson);
                OnRampQuestion checkEngineQuestion =  checkEngine.getNextQuestion();
                flow.setCheckEngineQuestion(checkEngineQuestion);

                return flow;

            } catch( Exception e ) {

                // Returning the exception instead of throwing lets onPostExecute report it through
                // the callback rather than failing the background thread.
                return e;
            }
        }

        @Override
        protected void onPostExecute(final Object o ) {

            // doInBackground returns only an OnRampFlow or an Exception, so anything that is not a
            // flow is cast to Exception.
            boolean succeeded = o instanceof OnRampFlow;
            OnRampFlow flow = succeeded ? (OnRampFlow)o : null;
            Exception e = succeeded ? null : (Exception)o;

            if( mCallback != null ) {

                mCallback.onCurrentOnRampFlowReady(succeeded, flow, e);
            }
        }
    }

    /**
     * Streams an asset into the given file, closing output and input in nested finally blocks so
     * both close even if the copy or the second open fails.
     */
    private static void copyFileFromAssetsToExternal( String assetFileString, File externalFile )
            throws IOException {
        Context context = NorrebexApplication.getContext();

        InputStream istr = context.getAssets().open(assetFileString);
        try {
            OutputStream ostr = new FileOutputStream(externalFile);
            try {
                IOUtils.copy(istr, ostr);
            } finally {
                ostr.close();
            }
        } finally {
            istr.close();
        }
    }
    /**
     * Builds the asset path onramp/onramp_flow.json using File.separator.
     */
    private static String onRampFlowFilePath() {
        return onRampFolder + File.separator + onRampFlowFileName;
    }

    public interface OnRampManifestManagerCallback
    {
        void onCurrentOnRampFlowReady( boolean succeeded, OnRampFlow onRampFlow, Exception error );
    }
}
