/*
 * Builds one pager page. newInstance puts all page data into the arguments Bundle, so the system
 * can recreate the fragment from it. onCreateView fills the title and caption, tags the ImageView
 * with the asset path and asks the ImageLoader for the photo. A cache hit is shown at once; a miss
 * starts an ImageLoadTask that shows the photo later if the tag still matches. setCaptionVisible
 * writes the flag back into the arguments and updates the live caption view if there is one.
 */
package com.mivorio.dev672710.app700702;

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
 * One page of the photo pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Keys of the arguments Bundle; newInstance writes them, and onCreateView and
     * setCaptionVisible must read them under the same names.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Kept outside the arguments because it cannot go into a Bundle, so a recreated fragment
     * starts with it null.
     */
    private ImageLoader imageLoader;
    /**
     * Non-null only between onCreateView and onDestroyView, which is how setCaptionVisible knows
     * whether a view exists.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
                                                  final boolean captionVisible, final ImageLoader imageLoader) {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Reads the latest flag, including any change setCaptionVisible made while no view
        // existed.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after recreation was not built by newInstance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        final String assetPath = args.getString(ARG_ASSET_PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // ImageLoadTask fills only a view whose tag equals its path, so the tag must be set before
        // the task can finish.
        photo.setTag(assetPath);
        // A new task is built on every call but runs only on a cache miss.
        final BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a hit marks the view as filled, the same as the task does after
            // showing a photo.
            photo.setTag(null);
        }
        // A long press then calls the fragment's onCreateContextMenu, which by default hands off
        // to the activity's.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps the fragment from holding a dead view while off screen, and
        // makes setCaptionVisible update only the arguments.
        captionView = null;
    }

    /**
     * The state is kept in the arguments, so a view made later, or a page restored, shows it too.
     */
    public void setCaptionVisible(final boolean visible, final boolean animate) {
        // Written first, even with no view, so the next onCreateView picks it up.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        if (animate) {
            // The system fade_in or fade_out animation is picked by the new state.
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
