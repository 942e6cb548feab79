/*
 * newInstance packs the photo's asset path, title, caption and caption visibility into the
 * arguments, and hands over the shared image cache as a plain field. onCreateView inflates the
 * page, fills in the texts and applies the stored caption state without animation. It then asks
 * the cache for the photo: a hit is shown at once, while a miss leaves the path in the view's tag
 * for ImageLoadTask to finish. The photo is registered for the host activity's context menu, so
 * the activity handles long-presses.
 */
package com.mivorio.dev623844.app675448;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption over it. A long-press on the
 * photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; arguments survive recreation, unlike the cache field.
     */
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    private ContentSettings contentSettings;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ContentSettings contentSettings) {
        final Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field rather than an argument, so it is lost when the system recreates the
        // fragment.
        fragment.contentSettings = contentSettings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation here, because the panel appears together with its page.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        // A fragment the system recreated has no settings handed in, so it takes the app-wide ones.
        if (contentSettings == null) {
            contentSettings = ContentSettings.from(getActivity());
        }
        final String assetPath = args.getString(ASSET_PATH);
        final ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before loadBitmap, which may start a task that compares the tag to
        // this path.
        photo.setTag(assetPath);
        final BitmapDrawable bitmap = contentSettings.loadBitmap(assetPath, new ImageLoadTask(photo, assetPath));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            // Clearing the tag on a hit keeps the rule that a null tag means the view already
            // shows its image.
            photo.setTag(null);
        }
        // The activity, not the fragment, receives the context menu callbacks for long-presses on
        // the photo.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption. The state is kept in the arguments, so a view created
     * later, or after recreation, starts in it.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Needs the arguments Bundle that newInstance creates; the state is written even before a
        // view exists, so an early call still takes effect when the view is built.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            // Before onCreateView there is no panel yet, so only the stored state changes.
            return;
        }
        if (animate) {
            // The built-in fade-in or fade-out is chosen by the new state.
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
