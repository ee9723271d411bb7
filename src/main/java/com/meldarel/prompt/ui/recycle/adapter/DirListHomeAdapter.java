/*
 * Lists directory entries of type DirListDataBean.InfoBean and builds each row with
 * DirListHomeViewHolder, which gets the Context and the entry so it can fill itself. Every bind
 * sets up three routes to the adapter's FunctionListenner, each carrying the bound position. A tap
 * on the row and the holder's rlOpenDirOnClick callback both call rlOpenDirOnClick, and the
 * holder's imgMoreOnClick callback calls imgMoreOnClick. removeNotifyChanged deletes by position
 * and refreshes everything.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.ui.recycle.viewholder.DirListHomeViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DirListHomeAdapter extends RecyclerView.Adapter {

    /**
     * The two-argument constructor replaces this with the caller's list, so add and remove calls
     * change the caller's list too.
     */
    private List<DirListDataBean.InfoBean> dirDataList = new ArrayList<>();
    private WeakReference<Context> mContext;
    private FunctionListenner onFunctionClickListener;

    public DirListHomeAdapter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public DirListHomeAdapter(Context context, List<DirListDataBean.InfoBean> dirDataList) {
        mContext = new WeakReference<>(context);
        this.dirDataList = dirDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(
                R.layout.recycle_dir_home_layout, parent, false);
        return new DirListHomeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof DirListHomeViewHolder) {
            DirListHomeViewHolder hodler = (DirListHomeViewHolder) holder;
            hodler.bindHolder(mContext.get(), dirDataList.get(position));

            // A tap on the row and the holder's own open callback below both end in the same
            // listener method.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.rlOpenDirOnClick(position);
                    }
                }
            });

            // A new callback that holds this bind's position is given to the holder on every bind.
            hodler.setOnDirListItemClickLinstener(new DirListHomeViewHolder.OnDirListItemClickLinstener() {
                @Override
                public void imgMoreOnClick() {
                    // Each forwarding is skipped when no listener has been set.
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.imgMoreOnClick(position);
                    }
                }

                @Override
                public void rlOpenDirOnClick() {
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.rlOpenDirOnClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dirDataList.size();
    }


    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    public interface FunctionListenner {

        void imgMoreOnClick(int position);

        void rlOpenDirOnClick(int position);

    }

    //add
    public void add(DirListDataBean.InfoBean dirData) {
        // Does not notify, so the entry only appears after a later notify call.
        dirDataList.add(dirData);
    }

    //addAll
    public void addAll(List<DirListDataBean.InfoBean> dirDatas) {
        dirDataList.addAll(dirDatas);
    }

    //add
    public void addNotifyChanged(DirListDataBean.InfoBean dirData) {
        dirDataList.add(dirData);
        notifyDataSetChanged();
    }

    //addAll
    public void addAllNotifyChanged(List<DirListDataBean.InfoBean> dirDatas) {
        dirDataList.addAll(dirDatas);
        notifyDataSetChanged();
    }

    /**
     * List.remove throws IndexOutOfBoundsException for a position outside the list. The full
     * refresh rebinds every row, so the click callbacks pick up the shifted positions.
     */
    public void removeNotifyChanged(int position) {
        dirDataList.remove(position);
        notifyDataSetChanged();
    }

}
