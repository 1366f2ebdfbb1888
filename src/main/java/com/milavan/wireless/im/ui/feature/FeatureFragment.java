/*
 * Hosts the feature grid and acts as the FeatureContext handed to each feature, with Fragment's
 * own getContext filling that interface method. Once the activity exists, it fills the adapter
 * from FeatureFactory and passes grid taps to the tapped item. Activity results come back here and
 * go to the feature whose id equals the request code. setSendPresenter supplies the sender,
 * session id and receivers that features read later.
 */
package com.milavan.wireless.im.ui.feature;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.milavan.wireless.im.ui.MessageSendProxy;
import com.milavan.wireless.im.ui.R;

public class FeatureFragment extends Fragment implements FeatureContext {

    private GridView featureGrid;
    private FeatureAdapter featureAdapter;

    private MessageSendProxy messageSender;
    private Long sessionId;
    private String receiverIdList;

    /**
     * Stores the values returned by the getters below; until this is called, getMessageSender,
     * getSessionId and getReceiverIdList return null.
     */
    public void setSendPresenter(MessageSendProxy messageSender, Long sessionId, String receiverIdList) {
        this.messageSender = messageSender;
        this.sessionId = sessionId;
        this.receiverIdList = receiverIdList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feature_layout, container, false);
        featureGrid = (GridView)view.findViewById(R.id.feature_grid);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs getActivity(); featureGrid was already found in
        // onCreateView, which runs earlier.
        featureAdapter = new FeatureAdapter(getActivity());
        featureAdapter.bindData(FeatureFactory.getInstance().listFeatures(getActivity()));
        featureGrid.setAdapter(featureAdapter);
        featureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Items that don't implement OnFeatureClickListener do nothing when tapped.
                if (item instanceof OnFeatureClickListener) {
                    ((OnFeatureClickListener) item).onClick(FeatureFragment.this, view);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Feature ids are used as request codes, so requestCode finds the feature that started the
        // activity. An unknown code gives null, and nothing is forwarded.
        FeatureItem selectedFeature = featureAdapter.getItemByFeatureId(requestCode);
        if (selectedFeature instanceof OnActivityResultListener) {
            ((OnActivityResultListener) selectedFeature).onActivityResult(resultCode, this, data);
        }
    }

    @Override
    public MessageSendProxy getMessageSender() {
        return messageSender;
    }

    @Override
    public Fragment getFragment() {
        return FeatureFragment.this;
    }

    @Override
    public Long getSessionId() {
        return sessionId;
    }

    @Override
    public String getReceiverIdList() {
        return receiverIdList;
    }
}
