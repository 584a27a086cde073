/*
 * Builds the social panel: a like button with a count badge, plus a row of buttons that open fixed
 * web addresses or share the playing video. Each button takes its icon, and its container's
 * visibility, from the social media map held by HomeActivity. Setup runs in onActivityCreated, and
 * only when the login check passes; it wires the buttons and asks LikeManager for the like count
 * of the video HomeActivity reports as playing. The single loader callback chains the requests:
 * the count reply shows or hides the badge and then requests the liked state, whose reply swaps
 * the like icon to its over image.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.controller.Facebook;
import com.renrenix.player.model.entity.General;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.webservices.manager.LikeManager;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.Utils;
import com.google.android.gms.plus.PlusShare;

import java.util.HashMap;
import java.util.List;

public class SocialFragment extends ContainerFragment {
    private static final String TAG = SocialFragment.class.getSimpleName();

    private LinearLayout                mLnRoot;
    private FrameLayout                 mFrNumber;
    /**
     * Read from the "KEY_HEIGHT" argument; stays 0 when the fragment was created without
     * arguments.
     */
    private int                         mHeight;
    private NetworkImageView            mBtnLike;
    private TextView                    mTextViewNumber;

    private boolean                     mIsClicked;

    /**
     * Set to false on every view setup and to true when a non-count reply arrives; these are the
     * only writes.
     */
    private boolean                     mIsLikeChecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent.
            mHeight = bundle.getInt("KEY_HEIGHT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged-in users get the social layout; otherwise the parent container's view is used,
        // and onActivityCreated repeats a login check before looking up any social view ids.
        return Utils.checkLogin(false) ?
                inflater.inflate(R.layout.fragment_social, null) :
                super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Utils.checkLogin(true)) {
            // Fields outlive the view, so both flags are reset each time the view is set up again.
            mIsLikeChecked = false;
            mIsClicked = false;
            View v = getView();

            createShareButton(v);

            // Starts the chain: the count reply in mCallbackLike sends the liked-state request.
            // Nothing is sent while no video is playing.
            sendRequest(mCallbackLike, Constants.ID_LIKE_COUNT);
        }
    }

    private void setMarginRoot(View v) {
        mLnRoot = (LinearLayout) v.findViewById(R.id.social_root);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mLnRoot.getLayoutParams());
        lp.topMargin = mHeight;
        mLnRoot.setLayoutParams(lp);
    }

    private void createShareButton(View v) {

        mFrNumber = (FrameLayout) v.findViewById(R.id.fr_like_number_root);
        mTextViewNumber = (TextView) v.findViewById(R.id.fr_textview_like_number);
        // The number stays hidden until a count reply parses as an integer.
        mTextViewNumber.setVisibility(View.GONE);
        HomeActivity.getInstance().getVideoPlaying();

        mBtnLike = (NetworkImageView) v.findViewById(R.id.fr_button_like);
        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a like-add request through the same callback. Its id is not the
                // count id, so its reply goes to the liked-state branch, which reloads the like
                // icon.
                sendRequest(mCallbackLike, Constants.ID_LIKE_ADD);
            }
        });
        // The like icon starts with the plain image (isOver false); the over image is loaded only
        // after a non-count reply.
        setImage(v, Constants.ID_IC_LIKE, mBtnLike, R.id.fr_like_root, false);

        NetworkImageView btnYoutube = (NetworkImageView) v.findViewById(R.id.fr_button_youtube);
        // The bundled drawable shows first; setImage replaces it with the remote over image when
        // the map has an entry for this key.
        btnYoutube.setImageResource(R.drawable.youtube);
        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web address with ACTION_VIEW, so the system picks whichever
                // installed app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com")));
            }
        });
        setImage(v, Constants.ID_IC_YOUTUBE, btnYoutube, R.id.fr_youtube_root, true);

        NetworkImageView btnLinkedIn = (NetworkImageView) v.findViewById(R.id.fr_button_linked_in);
        btnLinkedIn.setImageResource(R.drawable.linked_in);
        btnLinkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.linkedin.com")));
            }
        });
        setImage(v, Constants.ID_IC_LINKEDIN, btnLinkedIn, R.id.fr_linked_in_root, true);

        NetworkImageView btnFacebook = (NetworkImageView) v.findViewById(R.id.fr_facebook_share);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/home.php?_rdr")));
            }
        });
        setImage(v, Constants.ID_IC_FACEBOOK, btnFacebook, R.id.fr_facebook_root, true);

        NetworkImageView btnGooglePlus = (NetworkImageView) v.findViewById(R.id.fr_watch_share_google_plus);
        btnGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsClicked) {
                    mIsClicked = true;
                    // Shares the video HomeActivity reports at the moment of the tap; with no
                    // video playing, the tap does nothing.
                    VideoPlaying data = HomeActivity.getInstance().getVideoPlaying();
                    if (data != null) {
                        shareGooglePlus(data);
                    }
                    mIsClicked = false;
                }
            }
        });
        setImage(v, Constants.ID_IC_GOOGLE_PLUS, btnGooglePlus, R.id.fr_google_plus_root, true);

        NetworkImageView btnTwitter = (NetworkImageView) v.findViewById(R.id.fr_watch_share_twitter);
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.twitter.com")));
            }
        });
        setImage(v, Constants.ID_IC_TWITTER, btnTwitter, R.id.fr_twitter_root, true);

        NetworkImageView btnChatMe = (NetworkImageView) v.findViewById(R.id.fr_watch_share_linkin);
        btnChatMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://chatme2.com")));
            }
        });
        setImage(v, Constants.ID_IC_CHAT, btnChatMe, R.id.fr_linkin_root, true);
    }

    /**
     * Looks up key in HomeActivity's social media map and loads that entry's over image into img
     * when isOver is true, otherwise its plain image. The container idRes is shown when the entry
     * exists and hidden when it does not. If the map is null or empty, visibility is left as the
     * layout set it and img keeps the placeholder. For example, a non-empty map without
     * Constants.ID_IC_TWITTER hides fr_twitter_root.
     */
    private void setImage(View root, String key, NetworkImageView img, int idRes, boolean isOver) {
        if (img != null && key != null && root != null) {
            FrameLayout fr = (FrameLayout) root.findViewById(idRes);
            img.setDefaultImageResId(R.drawable.ic_default_group_placeholder);
            HashMap<String, General> general = HomeActivity.getInstance().getSocialMedia();
            if (general != null && general.size() > 0) {
                General gr = general.get(key);
                if (gr != null) {
                    fr.setVisibility(View.VISIBLE);
                    if (isOver) {
                        BitmapUtils.setUrlImage(img, gr.getImageover(), R.drawable.ic_default_group_placeholder);
                    } else {
                        BitmapUtils.setUrlImage(img, gr.getImage(), R.drawable.ic_default_group_placeholder);
                    }
                }
                else {
                    fr.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same lookup as the overload above, but with no container to show or hide; it refreshes the
     * like icon after its container has already been handled.
     */
    private void setImage(String key, NetworkImageView img, boolean isOver) {
        if (img != null && key != null) {
            img.setDefaultImageResId(R.drawable.ic_default_group_placeholder);
            HashMap<String, General> general = HomeActivity.getInstance().getSocialMedia();
            if (general != null && general.size() > 0) {
                General gr = general.get(key);
                if (gr != null) {
                    if (isOver) {
                        BitmapUtils.setUrlImage(img, gr.getImageover(), R.drawable.ic_default_group_placeholder);
                    } else {
                        BitmapUtils.setUrlImage(img, gr.getImage(), R.drawable.ic_default_group_placeholder);
                    }
                }
            }
        }
    }

    private void shareGooglePlus(VideoPlaying data) {
        // The text joins title, subject and content on separate lines, and the video link is
        // passed as the content URL rather than inside the text.
        Intent shareIntent = new PlusShare.Builder(getActivity()).setType("text/plain")
                .setText(data.getTitle()+
                        "\n"+
                        data.getSubject()+
                            " \n"+data.getContent())
                .setContentUrl(Uri.parse(data.getLink())).getIntent();

        startActivity(shareIntent);
    }

    private void share(String packageSocial, VideoPlaying data) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TITLE, data.getTitle());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, data.getSubject());
        shareIntent.putExtra(Intent.EXTRA_TEXT, data.getTitle() + "\n" + data.getSubject() + "\n" + data.getLink()
                + " \n" + data.getContent());
        List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.contains(packageSocial)) {
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name =
                        new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.setComponent(name);
                getActivity().startActivity(shareIntent);
                break;
            }
        }
    }

    /**
     * Serves every like request made through sendRequest. onCreateLoader returns null, and only
     * onLoadFinished does any work.
     */
    private final LoaderManager.LoaderCallbacks<String> mCallbackLike = new LoaderManager.LoaderCallbacks<String>() {

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String value) {
            // Both requests share this callback, and the loader id says which reply arrived. Any
            // id other than the count's is treated as the liked-state reply.
            int id = loader.getId();
            if (id == Constants.ID_LIKE_COUNT) {
                // -100 marks a reply that did not parse. A reply of "abc" keeps -100 and hides the
                // badge frame, while " 12 " parses to 12 and the text is shown as received, spaces
                // included.
                int temp = -100;
                try {
                    temp = Integer.parseInt(value.trim());
                }
                catch (NumberFormatException ex) {}
                if (temp != -100) {
                    mTextViewNumber.setText(value);
                    mTextViewNumber.setVisibility(View.VISIBLE);
                    mFrNumber.setVisibility(View.VISIBLE);
                }
                else {
                    mFrNumber.setVisibility(View.GONE);
                }
                // The liked-state request is sent only from here, so the liked state is always
                // fetched after a count reply, whether or not that reply parsed.
                sendRequest(mCallbackLike, Constants.ID_LIKE_CHECK);
            }
            else {
                // Records that the liked state has arrived before the like icon is loaded.
                mIsLikeChecked = true;
                // The over image is loaded whatever the reply contains.
                setImage(Constants.ID_IC_LIKE, mBtnLike, true);
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {}
    };

    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The Facebook flag is cleared only when the view goes away while the activity stays
            // alive, not when the activity itself is finishing.
            Facebook.getInstance().clearFlag();
        }
        super.onDestroyView();
    }

    private void sendRequest(LoaderManager.LoaderCallbacks<String> callback, int loaderId) {
        // The video is read fresh on each request, so the count and state belong to whatever is
        // playing at that moment. With nothing playing, no request is sent and the callback never
        // fires.
        VideoPlaying data = HomeActivity.getInstance().getVideoPlaying();
        if (data != null) {
            LikeManager.getInstance().sendRequest(getActivity(), data, callback, loaderId);
        }
    }

}
