/*
 * Shows entries that have a title, content and id, in one of two modes that apply to every row at
 * once. In show mode a row click opens WordsCreateActivity, and the menu and start actions are
 * forwarded to a listener; in edit mode each row carries a check box. A Boolean list runs parallel
 * to the entries and records each row's check state by index. The add and remove methods keep both
 * lists the same length, and switching mode resets every check to false. The selection is read
 * back either as row indexes or as a comma-separated string of entry ids.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.ui.recycle.viewholder.DirWordsListEditViewHolder;
import com.meldarel.prompt.ui.recycle.viewholder.WordsLinesListViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WordsLinesListAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<WordsLinesDataBean.InfoBean> wordsLines = new ArrayList<>();
    private FunctionListenner onFunctionClickListener;
    /**
     * One flag per entry at the same index; getWordsSelectedList and getWordsSelectedIds read it,
     * so it must stay as long as wordsLines.
     */
    private List<Boolean> wordsListCheckStatus = new ArrayList<>();
    /**
     * Reused between calls to getWordsSelectedList, so callers receive the same list object each
     * time.
     */
    private List<Integer> wordsSelectedList = new ArrayList<>();
    private static final int SHOW_VIEW = 0;
    private static final int EDIT_VIEW = 1;
    /**
     * Applies to all rows; getItemViewType ignores the position.
     */
    private boolean isEditView = false;

    public WordsLinesListAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public WordsLinesListAdapter(Context context, List<WordsLinesDataBean.InfoBean> wordsLines) {
        mContext = new WeakReference<Context>(context);
        this.wordsLines = wordsLines;
        // This constructor sizes the check list for the given items; the add methods extend it.
        initWordsListChekStatus(wordsLines);
    }

    /**
     * 初始化每个条目的选择状态
     * @param wordsLines
     */
    public void initWordsListChekStatus(List<WordsLinesDataBean.InfoBean> wordsLines){
        // Clearing first and then adding one false per entry makes the list exactly as long as the
        // given entries, e.g. 3 entries give [false,false,false].
        wordsListCheckStatus.clear();
        for(int i = 0;i < wordsLines.size();i++){
            wordsListCheckStatus.add(i,false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes only from isEditView, so after a rebind every row uses the layout
        // for the current mode.
        if(viewType == EDIT_VIEW) {
            View v = LayoutInflater.from(mContext.get()).inflate(R.layout.recycle_edit_dir_words_layout, parent, false);
            RecyclerView.ViewHolder vh = new DirWordsListEditViewHolder(v);
            return vh;
        }else{
            View v = LayoutInflater.from(mContext.get()).inflate(R.layout.recycle_words_lines_layout, parent, false);
            RecyclerView.ViewHolder vh = new WordsLinesListViewHolder(v);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordsLinesListViewHolder) {
            WordsLinesListViewHolder wordsHolder = (WordsLinesListViewHolder) holder;
            wordsHolder.bindHolder(mContext.get(), wordsLines.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check skips the click when the list has shrunk below this bound
                    // position.
                    if(wordsLines.size() > position){
                        // Entries with id -10000 do nothing on a row click; others open
                        // WordsCreateActivity with their title, content and id.
                        if(wordsLines.get(position).getId() == -10000){
                            return;
                        }
                        WordsCreateActivity.goToWrodsCreateActivity(
                                mContext.get(),
                                wordsLines.get(position).getTitle(),
                                wordsLines.get(position).getContent(),
                                wordsLines.get(position).getId());
                    }
                }
            });

            // The holder's menu and start callbacks are forwarded with this row's position, and
            // only if a listener is set.
            wordsHolder.setOnWordsLinesItemClickLinstener(new WordsLinesListViewHolder.OnWordsLinesItemClickLinstener() {

                @Override
                public void imgMoreOnClick() {
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.imgMoreOnClick(position);
                    }
                }

                @Override
                public void rlStartPromptOnClick() {
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.rlStartPromptOnClick(position);
                    }
                }
            });
        }else{
            DirWordsListEditViewHolder wordsHolder = (DirWordsListEditViewHolder) holder;
            wordsHolder.bindHolder(mContext.get(), wordsLines.get(position));
            // Restores the check from the parallel list, since a recycled holder may still show
            // another row's check state.
            wordsHolder.checkEdit.setChecked(wordsListCheckStatus.get(position));

            wordsHolder.setOnDirWordsEditItemClickLinstener(new DirWordsListEditViewHolder.OnDirWordsEditItemClickLinstener() {
                @Override
                public void checkBoxClick(){
                    // The box's current checked state is copied into the list at this position;
                    // nothing is recorded while no FunctionListenner is set.
                    if(onFunctionClickListener != null && position <= wordsListCheckStatus.size()){
                        if(((DirWordsListEditViewHolder)holder).checkEdit.isChecked()){
                            wordsListCheckStatus.set(position,true);
                        }else{
                            wordsListCheckStatus.set(position,false);
                        }
                    }

                }
            });


        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isEditView){
            return EDIT_VIEW;
        }else{
            return SHOW_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        return wordsLines.size();
    }

    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    /**
     * Each add also appends a false flag so the check list stays aligned with the entries.
     */
    public void add(WordsLinesDataBean.InfoBean infoBean) {
        wordsLines.add(infoBean);
        wordsListCheckStatus.add(false);
    }

    public void addAll(List<WordsLinesDataBean.InfoBean> bean) {
        wordsLines.addAll(bean);
        for(int i = 0;i < bean.size();i++){ wordsListCheckStatus.add(false); }
    }

    public void addNotifyChanged(WordsLinesDataBean.InfoBean infoBean) {
        // Delegating to add keeps the check list in step before the rebind.
        add(infoBean);
        notifyDataSetChanged();
    }

    public void addAllNotifyChanged(List<WordsLinesDataBean.InfoBean> bean) {
        addAll(bean);
        notifyDataSetChanged();
    }

    /**
     * Removes the item's check state too, so in edit mode the check states stay on their items.
     */
    public void removeNotifyChanged(int pos) {
        wordsLines.remove(pos);
        wordsListCheckStatus.remove(pos);
        notifyDataSetChanged();
    }

    public void setEditView(boolean isEditView){
        // Every check is reset to false before the mode changes, so entering or leaving edit mode
        // starts with nothing selected.
        initWordsListChekStatus(wordsLines);
        this.isEditView = isEditView;
        notifyDataSetChanged();
    }

    /**
     * Listenner
     */
    public interface FunctionListenner {
        /**
         * imgMoreOnClick
         */
        void imgMoreOnClick(int pos);
        void rlStartPromptOnClick(int pos);
    }

    public List<Integer> getWordsSelectedList(){
        // A check list longer than the entries shows a toast and returns the previous result
        // unchanged.
        if(wordsListCheckStatus.size() > wordsLines.size()){
            Toast.makeText(mContext.get().getApplicationContext(), "edit checklist size err!", Toast.LENGTH_SHORT).show();
            return wordsSelectedList;
        }
        // Cleared first, so each call returns only the indexes checked now.
        wordsSelectedList.clear();
        for(int i = 0; i < wordsListCheckStatus.size();i++){
            if(wordsListCheckStatus.get(i)){
                // Example: flags [true,false,true] give the indexes [0,2].
                wordsSelectedList.add(i);
            }
        }
        return wordsSelectedList;
    }

    public String getWordsSelectedIds(){
        String str = "";
        // Returns an empty string, after a toast, when the check list is longer than the entries.
        if(wordsListCheckStatus.size() > wordsLines.size()){
            Toast.makeText(mContext.get().getApplicationContext(), "edit checklist size err!", Toast.LENGTH_SHORT).show();
            return "";
        }
        for(int i = 0; i < wordsListCheckStatus.size();i++){
            if(wordsListCheckStatus.get(i)){
                // Each checked entry adds its id and a comma; e.g. flags [true,false,true] with
                // ids 5, 8 and 9 build 5,9, inside the loop.
                str += wordsLines.get(i).getId() + ",";
            }
            // On the last index the trailing comma is cut, turning 5,9, into 5,9; with nothing
            // checked the string stays empty.
            if( i == wordsListCheckStatus.size() - 1
                    && str.length() > 0 ){
                str = str.substring(0,str.length() - 1);
            }
        }
        return str;
    }
}
