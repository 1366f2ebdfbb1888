/*
 * Shows the sent red packet records in a list and asks the host activity for more pages when the
 * user reaches the bottom. The first page comes in as a Parcelable argument set by newInstance and
 * is bound in onCreateView. Later pages come back through updateDataSource, which appends them and
 * scrolls. The host must implement OnDataInteractListener, which is captured in onAttach and
 * cleared in onDetach, for paging requests to go out. If the argument carries no record the
 * activity is finished, and if the record has no items the empty view replaces the list.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

import java.util.List;

public class RedPacketSendRecordFragment extends Fragment implements RedPacketSendRecordContract.View {

    public static final String ARG_RED_PACKET_RECORD_DATA = "red_packet_record_data";

    private static final String TAG = RedPacketSendRecordFragment.class.getSimpleName();

    private View mRootView;
    private RecyclerView recyclerView;
    private RedPacketSendRecordAdapter mAdapter;

    private RedPacketSendRecord redPacketSendRecord;
    private boolean isRefreshing = false;
    private OnDataInteractListener mListener;

    /**
     * Updated on every scroll and read when scrolling stops, to tell whether the final row is on
     * screen.
     */
    private int lastVisibleItemPosition;
    /**
     * Row count, including the header, at the last page request. It is used for the request offset
     * and for the scroll target after data arrives.
     */
    private int mLastCount;

    public static RedPacketSendRecordFragment newInstance(RedPacketSendRecord sendRecord) {
        RedPacketSendRecordFragment fragment = new RedPacketSendRecordFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RED_PACKET_RECORD_DATA, sendRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            redPacketSendRecord = getArguments().getParcelable(ARG_RED_PACKET_RECORD_DATA);
        }
        // With no record there is nothing to show, so the hosting activity is closed.
        if (redPacketSendRecord == null) {
            getActivity().finish();
        }

        // The adapter is created once per fragment instance, so it survives the view being
        // rebuilt.
        mAdapter = new RedPacketSendRecordAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_red_packet_send_records, container, false);
        TextView noDataView = (TextView) mRootView.findViewById(R.id.no_record_view);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.red_packet_records_list);
        final Context context = recyclerView.getContext();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page request fires only when scrolling stops with the final row visible. For
                // example, with 21 rows (header plus 20 items) and last visible position 20, 20 +
                // 1 == 21.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition + 1 == mAdapter.getItemCount()
                        && !isRefreshing) {
                    isRefreshing = true;

                    if (mListener != null && mAdapter != null) {
                        // With 21 rows this requests offset 20 and limit 20.
                        mLastCount = mAdapter.getItemCount();
                        // the head row is no record
                        mListener.onPageRequest(mLastCount - 1, 20);
                    }

                    isRefreshing = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition gives the adapter position of the last row that is
                // at least partly on screen.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Only a non-empty first page shows the list; otherwise the no-record view is shown.
        if (redPacketSendRecord != null && redPacketSendRecord.records != null && redPacketSendRecord.records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            bindDataSource(redPacketSendRecord.totalAmount, redPacketSendRecord.records);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }

        return mRootView;
    }

    @Override
    public void bindDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        // Null or empty pages are ignored, so the current list and total stay as they are.
        if (dataSource != null && dataSource.size() > 0) {
            mAdapter.bindDataSource(totalAmount, dataSource);
        }
    }

    @Override
    public void updateDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        if (dataSource != null && dataSource.size() > 0) {
            mAdapter.updateDataSource(totalAmount, dataSource);
            // Scrolls to the row that was last when the page was requested, so the user keeps
            // their place. With 21 rows before the request, that is position 20.
            recyclerView.scrollToPosition(mLastCount - 1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paging needs the host activity to implement the listener; otherwise only an error is
        // logged and no page requests are sent.
        if (context instanceof OnDataInteractListener) {
            mListener = (OnDataInteractListener) context;
        } else {
            Log.e(TAG, "Cannot convert to OnDataInteractListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the host to load records starting at nextOffset. The offset counts record
     * items, not the header row.
     */
    public interface OnDataInteractListener {
        void onPageRequest(int nextOffset, int limit);
    }
}
