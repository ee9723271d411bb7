package com.meldarel.prompt.ui.recycle.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;

/**
 * 文稿条目：标题、内容摘要，更多按钮（编辑/删除/移动），开始提词按钮
 */
public class WordsLinesListViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView imgMore;
    private RelativeLayout rlStartPrompt;

    private OnWordsLinesItemClickLinstener onWordsLinesItemClickLinstener;

    public WordsLinesListViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvContent = itemView.findViewById(R.id.tv_content);
        imgMore = itemView.findViewById(R.id.img_more);
        rlStartPrompt = itemView.findViewById(R.id.rl_start_prompt);

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onWordsLinesItemClickLinstener != null) {
                    onWordsLinesItemClickLinstener.imgMoreOnClick();
                }
            }
        });
        rlStartPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onWordsLinesItemClickLinstener != null) {
                    onWordsLinesItemClickLinstener.rlStartPromptOnClick();
                }
            }
        });
    }

    public void bindHolder(Context context, WordsLinesDataBean.InfoBean wordsData) {
        tvTitle.setText(wordsData.getTitle());
        tvContent.setText(wordsData.getContent());
    }

    public void setOnWordsLinesItemClickLinstener(OnWordsLinesItemClickLinstener onWordsLinesItemClickLinstener) {
        this.onWordsLinesItemClickLinstener = onWordsLinesItemClickLinstener;
    }

    public interface OnWordsLinesItemClickLinstener {
        void imgMoreOnClick();

        void rlStartPromptOnClick();
    }
}
