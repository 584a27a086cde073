/*
 * Sends three kinds of like request for one video (add, check and count) to a SOAP web service
 * through the support LoaderManager, and passes accepted replies to a caller's loader callback.
 * sendRequest copies the video, builds a name/value Bundle whose layout depends on the request
 * type, and restarts the loader whose id is that type. onCreateLoader picks the web service
 * operation from the loader id, and handlerResponse turns the SOAP reply into the text of its
 * first property. onLoadFinished parses that text as an integer and forwards it only when it
 * passes the check for its request type. Because the instance and activity are static and shared,
 * only the latest request's listener is ever called.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

/**
 * Send request do like, check like, find count num like
 */
public class LikeManager implements IWSResponseListener<String>, LoaderManager.LoaderCallbacks<String> {
    public static final String TAG = LikeManager.class.getSimpleName();
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_VALUE = "KEY_VALUE";

    /**
     * Receives only replies that pass the checks in onLoadFinished. Rejected or unparsable replies
     * reach no one.
     */
    private LoaderManager.LoaderCallbacks<String> mListener;
    /**
     * Fresh copy made on every sendRequest. A null video still leaves an empty instance here.
     */
    private VideoPlaying mVideo;
    private static LikeManager sLikeManager;
    /**
     * Weak static link to the requesting activity. Every callback re-checks it before touching
     * dialogs or the listener.
     */
    private static WeakReference<FragmentActivity> sWeak;

    public static LikeManager getInstance(){
        if(sLikeManager == null){
            sLikeManager = new LikeManager();
        }
        return sLikeManager;
    }

    /**
     * typeRequest chooses both the Bundle layout and the loader id. Any value other than add or
     * check builds the count Bundle, but only ID_LIKE_COUNT then starts a loader, so other values
     * send nothing.
     */
    public void sendRequest(FragmentActivity activity, VideoPlaying video, LoaderManager.LoaderCallbacks<String> listener, int typeRequest){
        sWeak = new WeakReference<FragmentActivity>(activity);
        mListener = listener;

        mVideo = new VideoPlaying();
        if(video != null) {
            copy(video);
        }else{
            // A null video is only logged. Both Bundle builders then return null, and the loader
            // starts with no arguments.
            LogUtil.out(TAG, "sendRequest : "+video);
        }
        Bundle bundle = null;

        if(typeRequest != Constants.ID_LIKE_ADD && typeRequest != Constants.ID_LIKE_CHECK) {
            bundle = createCountRequest(activity, video);
        }else{
            bundle= createRequest(activity, video);
        }

        LoaderManager loaderManager = activity.getSupportLoaderManager();

        if(typeRequest == Constants.ID_LIKE_ADD) {
            // Destroying first makes initLoader build a new loader with the new Bundle instead of
            // reusing one already registered under this id.
            loaderManager.destroyLoader(Constants.ID_LIKE_ADD);
            loaderManager.initLoader(Constants.ID_LIKE_ADD, bundle, this);
        }else if(typeRequest == Constants.ID_LIKE_CHECK) {
            loaderManager.destroyLoader(Constants.ID_LIKE_CHECK);
            loaderManager.initLoader(Constants.ID_LIKE_CHECK, bundle, this);
        }else if(typeRequest == Constants.ID_LIKE_COUNT){
            loaderManager.destroyLoader(Constants.ID_LIKE_COUNT);
            loaderManager.initLoader(Constants.ID_LIKE_COUNT, bundle, this);
        }
    }

    /**
     * Names come from like_pram_name. The values are the current user id (or "" when no user is
     * set), the video id, the schedule mode ("0" when null) and the schedule type as text. For
     * example, type 2 becomes "2". Any names past the fourth get null.
     */
    private Bundle createRequest(Context context, VideoPlaying video){
        if(video != null) {
            final String[] names = context.getResources().getStringArray(R.array.like_pram_name);
            final String[] values = new String[names.length];

            for (int i = 0; i < names.length; ++i) {
                switch (i) {
                    case 0:
                        User user = WOWTVApplication.getInstance().getCurrentUser();
                        if(user != null){
                            values[i] = user.getId();
                        }else{
                            values[i] = "";
                        }
                        break;
                    case 1:
                        values[i] = video.getId();
                        break;
                    case 2:
                        values[i] = video.getModeSchedule() == null?"0":video.getModeSchedule();
                        break;
                    case 3:
                        values[i] = video.getTypeSchedule()+"";
                        break;
                }
                // Logs every pair, including null values for unhandled positions.
                LogUtil.out(TAG, "name : "+names[i]+" value: "+values[i]);
            }

            Bundle bundle = new Bundle();
            bundle.putStringArray(KEY_NAME, names);
            bundle.putStringArray(KEY_VALUE, values);

            return bundle;
        }
        return null;

    }

    /**
     * Same layout as createRequest but without the user id, so the video id, mode and type move up
     * one position under like_count_pram_name.
     */
    private Bundle createCountRequest(Context context, VideoPlaying video){
        if(video != null) {
            final String[] names = context.getResources().getStringArray(R.array.like_count_pram_name);
            final String[] values = new String[names.length];

            for (int i = 0; i < names.length; ++i) {
                switch (i) {
                    case 0:
                        values[i] = video.getId();
                        break;
                    case 1:
                        values[i] = video.getModeSchedule() == null?"0":video.getModeSchedule();
                        break;
                    case 2:
                        values[i] = video.getTypeSchedule()+"";
                        break;
                }
                LogUtil.out(TAG, "name : "+names[i]+" value: "+values[i]);
            }

            Bundle bundle = new Bundle();
            bundle.putStringArray(KEY_NAME, names);
            bundle.putStringArray(KEY_VALUE, values);

            return bundle;
        }
        return null;

    }

    @Override
    public String handlerResponse(SoapObject obj) {
        return obj != null ? obj.getProperty(0).toString() : null;
    }

    @Override
    public Loader<String> onCreateLoader(final int id, Bundle args) {
        WSManager<String> wsManager = null;
        FragmentActivity activity;
        if(sWeak != null) {
            activity = sWeak.get();
            if(activity != null && !activity.isFinishing()) {
                // Shown for all three request types under the same tag, and dismissed in
                // onLoadFinished.
                DialogUtil.showProgressDialog(activity, TAG);
                String[] names = null;
                String[] values = null;
                if (args != null) {
                    names = args.getStringArray(KEY_NAME);
                    values = args.getStringArray(KEY_VALUE);
                }
                // An id that matches none of the three operations leaves the loader null.
                if (id == Constants.ID_LIKE_ADD) {
                    wsManager = new WSManager<String>(activity, "Addlike", "http://webservice.example/apiAddlike", names, values, this);
                } else if(id == Constants.ID_LIKE_CHECK){
                    wsManager = new WSManager<String>(activity, "Checklike", "http://webservice.example/apiChecklike", names, values, this);
                }else if(id == Constants.ID_LIKE_COUNT){
                    wsManager = new WSManager<String>(activity, "likecount", "http://webservice.example/apilikecount", names, values, this);
                }
            }
        }
        return wsManager;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        LogUtil.out(TAG, "onLoadFinished : "+data);
        FragmentActivity activity;
        if(sWeak != null) {
            activity = sWeak.get();
            if(activity != null && !activity.isFinishing()) {
                DialogUtil.dismissProgressDialog(activity, TAG);
                if (data != null) {
                    // -100 marks a reply that is not a whole number after trimming. It stays -100
                    // when parseInt throws.
                    int value = -100;

                    try{
                        value = Integer.parseInt(data.trim());
                    }catch (NumberFormatException e){

                    }

                    // Add and check replies are forwarded only on their own success code. A count
                    // reply is forwarded whenever it parsed. For example, " 12 " becomes 12 and is
                    // forwarded, while "abc" stays -100 and is dropped, as is a literal "-100".
                    if (loader.getId() == Constants.ID_LIKE_ADD) {
                        /**set like or unlike****/
                        if (value == Constants.TYPE_LIKE_ADD_SUCCESS_1) {
                            if (mListener != null && mVideo != null) {
                                mListener.onLoadFinished(loader, data);
                            }
                        }
                    } else if (loader.getId() == Constants.ID_LIKE_CHECK) {
                        if(value == Constants.TYPE_LIKE_CHECK_SUCCESS){
                            if(mListener != null && mVideo != null) {
                                mListener.onLoadFinished(loader, data);
                            }
                        }
                    } else if(loader.getId() == Constants.ID_LIKE_COUNT){
                        if(value != -100){
                            if(mListener != null && mVideo != null) {
                                mListener.onLoadFinished(loader, data);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    /**
     * Copies field by field into the fresh instance made in sendRequest, so mVideo is a separate
     * object from the caller's video.
     */
    private void copy(VideoPlaying video) {
        mVideo.setId(video.getId());
        mVideo.setIdSchedule(video.getIdSchedule());
        mVideo.setImg(video.getImg());
        mVideo.setLink(video.getLink());
        mVideo.setModeSchedule(video.getModeSchedule());
        mVideo.setSubject(video.getSubject());
        mVideo.setTitle(video.getTitle());
        mVideo.setTypeSchedule(video.getTypeSchedule());
        mVideo.setContent(video.getContent());
    }
}
