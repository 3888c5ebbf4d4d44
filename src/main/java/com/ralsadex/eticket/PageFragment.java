package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class PageFragment extends Fragment {

    // Keys
    private static final String P_PAGE = "page";

    /**
     * Kept so onViewCreated can search the inflated layout.
     */
    private View rootView;
    private int pageIndex;
    /**
     * The value goes to setTranslationY, so it is 70 pixels downward, not density-scaled.
     */
    private float translationOffset = 70f;
    // Validation Message
    private ImageView validationMessageView;
    private boolean translationApplied = false;

    /**
     * Builds a page with its index stored in a bundle under P_PAGE. onCreate throws unless that
     * key is present, so pages should be created through this method.
     */
    public static PageFragment createForPage(final int pageIndex) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(P_PAGE, pageIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!requireArguments().containsKey(P_PAGE)) {
            throw new RuntimeException("Fragment must contain a \"page\" argument!");
        }
        pageIndex = requireArguments().getInt(P_PAGE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        // Inflate different layouts based on the page index
        int layoutResource;
        switch (pageIndex) {
            case 0:
                layoutResource = R.layout.layout_intro_fragment_0;
                break;
            case 1:
                layoutResource = R.layout.layout_intro_fragment_1;
                break;
            case 2:
                layoutResource = R.layout.layout_intro_fragment_2;
                break;
            // Covers index 3 and any index outside 0 to 2, including negatives. All of them get
            // the last layout.
            default:
                // Handle last page view, the final page
                layoutResource = R.layout.layout_intro_fragment_3;
                break;
        }

        // Inflate the appropriate layout resource
        rootView = requireActivity().getLayoutInflater().inflate(layoutResource, container, false);

        // Set the tag for root view
        rootView.setTag(pageIndex);

        // Reset the translationApplied flag when the fragment view is created
        translationApplied = false;

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only exactly 3 looks up the validation message. Other indexes that reach the default
        // layout skip the lookup and the offset.
        if (pageIndex == 3) {
            // If it's the last page, find the validation message view
            validationMessageView = (ImageView) rootView.findViewById(R.id.validation_message);
            // Set the initial translation offset for validationMessageView
            validationMessageView.setTranslationY(translationOffset);
        }
    }
}
