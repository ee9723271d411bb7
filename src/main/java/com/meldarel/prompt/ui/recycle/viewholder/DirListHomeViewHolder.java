package com.meldarel.prompt.ui.recycle.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.DirListDataBean;

/**
 * 首页文件夹条目：文件夹名称，点击打开文件夹，更多按钮重命名/删除
 */
public class DirListHomeViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private ImageView imgMore;
    private RelativeLayout rlOpenDir;

    private OnDirListItemClickLinstener onDirListItemClickLinstener;

    public DirListHomeViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        imgMore = itemView.findViewById(R.id.img_more);
        rlOpenDir = itemView.findViewById(R.id.rl_open_dir);

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDirListItemClickLinstener != null) {
                    onDirListItemClickLinstener.imgMoreOnClick();
                }
            }
        });
        rlOpenDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDirListItemClickLinstener != null) {
                    onDirListItemClickLinstener.rlOpenDirOnClick();
                }
            }
        });
    }

    public void bindHolder(Context context, DirListDataBean.InfoBean dirData) {
        tvTitle.setText(dirData.getName());
    }

    public void setOnDirListItemClickLinstener(OnDirListItemClickLinstener onDirListItemClickLinstener) {
        this.onDirListItemClickLinstener = onDirListItemClickLinstener;
    }

    public interface OnDirListItemClickLinstener {
        void imgMoreOnClick();

        void rlOpenDirOnClick();
    }
}
