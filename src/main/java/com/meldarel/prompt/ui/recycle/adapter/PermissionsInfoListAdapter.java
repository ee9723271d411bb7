/*
 * Lists permission entries as rows, each showing the entry's title and content. The adapter owns
 * the list. Its inner ViewHodler has its fields filled through ButterKnife when created and reads
 * the list by position when bound. Rows have no click handling, and only the NotifyChanged methods
 * refresh the view after a change.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.request.PermissionsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionsInfoListAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<PermissionsInfo> permissionsInfoLsit = new ArrayList<>();

    public PermissionsInfoListAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public PermissionsInfoListAdapter(Context context, List<PermissionsInfo> permissionsInfoLsit) {
        mContext = new WeakReference<Context>(context);
        // The given list is kept by reference, so later additions and removals also change the
        // caller's list.
        this.permissionsInfoLsit = permissionsInfoLsit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext.get()).inflate(R.layout.recycle_permissions_info_layout, parent, false);
        RecyclerView.ViewHolder vh = new ViewHodler(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast is unconditional because onCreateViewHolder only ever creates ViewHodler.
        ViewHodler chatHolder = (ViewHodler) holder;
        chatHolder.bindHolder(position);
    }

    @Override
    public int getItemCount() {
        return permissionsInfoLsit.size();
    }



    /**
     * Non-static so that bindHolder can read the adapter's list directly by position.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public ViewHodler(View view) {
            super(view);
            // Fills tvName and tvContent from the row view; bindHolder needs this done first.
            ButterKnife.bind(this, view);
        }

        public void bindHolder(int position) {
            tvName.setText(permissionsInfoLsit.get(position).getTitle());
            tvContent.setText(permissionsInfoLsit.get(position).getContent());
        }
    }

    /**
     * Changes the list without notifying, so the RecyclerView keeps showing the old rows until
     * some notify call follows.
     */
    public void add(PermissionsInfo permissionsInfo) {
        permissionsInfoLsit.add(permissionsInfo);
    }

    public void addAll(List<PermissionsInfo> permissionsInfoList) {
        permissionsInfoLsit.addAll(permissionsInfoList);
    }

    public void addNotifyChanged(PermissionsInfo permissionsInfo) {
        permissionsInfoLsit.add(permissionsInfo);
        notifyDataSetChanged();
    }

    public void addAllNotifyChanged(List<PermissionsInfo> permissionsInfoList) {
        permissionsInfoLsit.addAll(permissionsInfoList);
        notifyDataSetChanged();
    }

    /**
     * Removing shifts later entries down by one and redraws every row; an index outside the list
     * fails in List.remove.
     */
    public void removeNotifyChanged(int pos) {
        permissionsInfoLsit.remove(pos);
        notifyDataSetChanged();
    }
}
