/*
 * Shows one photo page. newInstance puts the asset path, title, caption and starting caption
 * visibility into the arguments, and the view reads them when it is built. The photo comes from
 * ImageCache at once or, on a miss, from an ImageLoadTask that sets it later if the view's tag
 * still holds the path. captionVisible is the only state that changes after creation:
 * setCaptionVisible updates it and the panel when present, and it is saved so a rebuilt page
 * slides to the same state.
 */
package com.zenvedor.Game;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo detail: the asset photo, with its title and caption in a sliding panel.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; ARG_CAPTION_VISIBLE also keys the saved state.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private SlidingPanel captionPanel;
    private boolean captionVisible;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a field rather than the arguments, so a fragment the system recreates loses it;
        // onCreate covers that case.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the pager restores is rebuilt without newInstance, so it takes the shared cache
        // and the caption state it saved.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // Saved state wins over the arguments, since the caption may have been toggled after
        // creation.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        captionVisible = state.getBoolean(ARG_CAPTION_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the lookup, so a task started on a miss can match it when it
        // finishes.
        photo.setTag(path);
        BitmapDrawable cachedImage = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (cachedImage != null) {
            photo.setImageDrawable(cachedImage);
            // On a hit no task was started, and the cleared tag stops an earlier task for this
            // path from setting the image again.
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        // Set without animation, so the page appears already in its state.
        captionPanel.slide(captionVisible, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so setCaptionVisible leaves a detached panel alone and the view
        // can be collected; the state waits for the next onCreateView.
        captionPanel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
    }

    /**
     * Shows or hides the caption panel; before the view exists, the state waits for it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        // The panel is null before onCreateView and after onDestroyView; in that case the stored
        // value is applied when the view is next built.
        if (captionPanel != null) {
            captionPanel.slide(visible, animate);
        }
    }
}
