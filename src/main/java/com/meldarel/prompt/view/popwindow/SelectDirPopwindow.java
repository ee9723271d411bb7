/*
 * Offers a list of directories in a dimmed full-screen popup and reports either the id of the
 * chosen one or a cancel to an OnSelectDirListener. The constructor inflates the layout, builds
 * the list through initRecycleView and registers the popup as click listener for tv_cancel and the
 * rl_pop backdrop. Choosing a row, cancelling and tapping the backdrop each close the popup.
 */
package com.meldarel.prompt.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.ui.recycle.adapter.DirListPopAdapter;

import java.util.List;

public class SelectDirPopwindow extends PopupWindow implements View.OnClickListener{
    private TextView tvCancel;
    private RecyclerView recyDirList;
    private RelativeLayout rlPop;
    private Context context;
    private DirListPopAdapter mDirListPopAdapter;
    private List<DirListDataBean.InfoBean> dirDataList;
    private OnSelectDirListener onSelectDirListener;

    public interface OnSelectDirListener{
        void onSelectClick(int dirId);
        void onCancelClick();
    }

    public void setOnSelectDirListener(OnSelectDirListener onSelectDirListener) {
        this.onSelectDirListener = onSelectDirListener;
    }

    public SelectDirPopwindow(Context context,List<DirListDataBean.InfoBean> dirDataList) {
        super(context);
        this.context = context;
        this.dirDataList = dirDataList;

        View view = View.inflate(context, R.layout.popwindow_select_dir_layout, null);
        tvCancel = view.findViewById(R.id.tv_cancel);
        recyDirList = view.findViewById(R.id.recy_dir);
        rlPop = view.findViewById(R.id.rl_pop);
        rlPop.setOnClickListener(this);
        initRecycleView();

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        tvCancel.setOnClickListener(this);
    }

    private void initRecycleView() {
        recyDirList.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mDirListPopAdapter = new DirListPopAdapter(context, dirDataList);
        recyDirList.setLayoutManager(linearLayoutManager);
        recyDirList.setAdapter(mDirListPopAdapter);

        // next is the adapter position. The bounds check skips the callback for a position beyond
        // dirDataList, for example position 3 in a list of 3, but the popup is dismissed either
        // way.
        mDirListPopAdapter.setOnFunctionClickListener((next) -> {
            if (dirDataList != null && dirDataList.size() > next) {
                // The directory's id, not its position, is reported.
                onSelectDirListener.onSelectClick(dirDataList.get(next).getId());
            }
            dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        // onSelectDirListener is called without a null check here and in the row callback, so it
        // must be set before the user interacts. A tap on rl_pop only dismisses.
        if (v.getId() == R.id.tv_cancel) {
            onSelectDirListener.onCancelClick();
        }
        dismiss();
    }
}
