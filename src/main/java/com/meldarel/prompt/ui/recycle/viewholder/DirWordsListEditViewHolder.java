package com.meldarel.prompt.ui.recycle.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;

/**
 * 编辑模式下的文稿条目：多选框、标题、内容摘要
 */
public class DirWordsListEditViewHolder extends RecyclerView.ViewHolder {

    /**
     * 选中状态由适配器设置和读取
     */
    public CheckBox checkEdit;
    private TextView tvTitle;
    private TextView tvContent;

    private OnDirWordsEditItemClickLinstener onDirWordsEditItemClickLinstener;

    public DirWordsListEditViewHolder(View itemView) {
        super(itemView);
        checkEdit = itemView.findViewById(R.id.check_edit);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvContent = itemView.findViewById(R.id.tv_content);

        // 点击时选中状态已经切换，监听里读到的是新状态
        checkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDirWordsEditItemClickLinstener != null) {
                    onDirWordsEditItemClickLinstener.checkBoxClick();
                }
            }
        });
    }

    public void bindHolder(Context context, WordsLinesDataBean.InfoBean wordsData) {
        tvTitle.setText(wordsData.getTitle());
        tvContent.setText(wordsData.getContent());
    }

    public void setOnDirWordsEditItemClickLinstener(OnDirWordsEditItemClickLinstener onDirWordsEditItemClickLinstener) {
        this.onDirWordsEditItemClickLinstener = onDirWordsEditItemClickLinstener;
    }

    public interface OnDirWordsEditItemClickLinstener {
        void checkBoxClick();
    }
}
