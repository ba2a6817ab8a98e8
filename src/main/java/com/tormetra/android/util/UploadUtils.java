/*
 * Zips one file into the app's external Downloads folder and uploads it as a multipart form part
 * to the server whose base URL HyperLog supplies, reporting the outcome through a Callback.
 * pushToServer starts a PushFileToServer task. onPreExecute shows a non-cancelable progress
 * dialog, and doInBackground builds the Retrofit client, zips the file and enqueues the upload.
 * The Retrofit callbacks then dismiss the dialog and forward the result. The Context is held
 * weakly, so both the dialog and the upload depend on it still being reachable.
 */
package com.tormetra.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hypertrack.hyperlog.HyperLog;
import com.tormetra.android.http.RetrofitMultipartRequestInterface;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadUtils {

    public static void pushToServer(Context context, String filepath, String serverFilename, String auth, UploadUtils.Callback callback) {
        try {
            // Only exceptions raised while constructing or starting the task reach onError here;
            // the zipping and upload run later on a background thread.
            new PushFileToServer(context, filepath, serverFilename, auth, callback).execute();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public interface Callback {
        /**
         * response is the Retrofit Response whatever its HTTP status, and file is the zip that was
         * sent.
         */
        void onSuccess(Object response, File file);

        /**
         * Receives either the exception from pushToServer or the Throwable from a transport
         * failure.
         */
        void onError(Object error);
    }

    private static class PushFileToServer extends AsyncTask<Void, Void, Void> {

        /**
         * Held weakly so a pending task does not keep the Context from being collected.
         */
        private WeakReference<Context> contextRef;
        /**
         * Stays null when no Context was available in onPreExecute.
         */
        ProgressDialog progressDialog;
        private UploadUtils.Callback callback;
        private String auth;
        private String filepath;
        private String serverFileName;

        public PushFileToServer(Context context, String filepath, String serverFileName, String auth, UploadUtils.Callback callback) {
            contextRef = new WeakReference<>(context);
            this.callback = callback;
            this.auth = auth;
            this.filepath = filepath;
            this.serverFileName = serverFileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = contextRef.get();
            // Without a live context no dialog is shown, and the upload callbacks then skip
            // dismissing it.
            if (context != null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("Sende Daten");
                progressDialog.setMessage("Bitte warten. Daten werden gesendet...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }


        @Override
        protected Void doInBackground(Void... voids) {

            // Lenient parsing so that the converter accepts response bodies that are not strict
            // JSON.
            Gson gson = new GsonBuilder().setLenient().create();

            HttpLoggingInterceptor loggin = new HttpLoggingInterceptor();
            // BASIC logs only the request and response lines, not headers or bodies.
            loggin.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(loggin);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HyperLog.getURL())
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitMultipartRequestInterface client = retrofit.create(RetrofitMultipartRequestInterface.class);

            Context context = contextRef.get();
            // If the Context has been collected, the method returns before zipping, and neither
            // callback is called.
            if (context == null) {
                return null;
            }
            // For serverFileName "log1", the archive is <external Downloads>/log1.zip.
            File zipFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + serverFileName + ".zip");

            ZipUtils.zip (new String [] {filepath},  zipFile.getPath());

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), zipFile);
            // The part is sent under the form field "file", with serverFileName (without ".zip")
            // as its filename.
            MultipartBody.Part fileSent = MultipartBody.Part.createFormData("file", serverFileName, requestFile);

            Call<ResponseBody> call = client.pushLogfile(auth, fileSent);

            // enqueue returns at once, so the dialog is dismissed in the callbacks once the upload
            // finishes. Retrofit calls onResponse for every HTTP status, including errors. Only
            // transport failures reach onFailure.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissProgress();
                    callback.onSuccess(response, zipFile);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dismissProgress();
                    callback.onError(t);
                }
            });

            // Returns while the upload may still be running; completion is signalled only through
            // the enqueued callback.
            return null;
        }

        private void dismissProgress() {
            // The null check covers the case where onPreExecute had no Context and created no
            // dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
