package com.meldarel.prompt.base;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.view.textview.AlignTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI提词（语音跟读）的Activity基类：把识别到的文字和提词文案比对，得到已读位置。
 * 比对算法与 service.prompt.BaseService 相同；提词文字为布局中的 R.id.tv_msg。
 */
public abstract class BaseAiActivity extends BaseAsrActivity {

    /**
     * 提词文字，用于计算行数和每行结束位置
     */
    @BindView(R.id.tv_msg)
    AlignTextView aiTvMsg;

    /**
     * 初始化文本的代码运行完毕监听：计算文本总结行数和行距的值，结果交给 tvGetLineListen。
     */
    protected void initPreDrawListener() {
        Log.d(TAG, "TextView: initPreDrawListener");
        final AlignTextView tv_content = aiTvMsg;
        tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so measurement runs once per registration.
                tv_content.getViewTreeObserver().removeOnPreDrawListener(this);

                Rect bounds = new Rect();
                tv_content.getPaint().getTextBounds(tv_content.getText().toString(), 0,
                        tv_content.getText().toString().length(), bounds);
                int lineHeight = bounds.height(); // 不含行距的行高
                int lineCount = tv_content.getLineCount();
                List<Integer> linePoints = new ArrayList<>();
                // Every later add(i, ...) inserts in front of this 0, so it ends up last.
                linePoints.add(0, 0);
                for (int i = 0; i < lineCount; i++) {
                    linePoints.add(i, tv_content.getLayout().getLineEnd(i));
                }

                tvGetLineListen(lineCount, tv_content.getMeasuredHeight(), lineHeight, linePoints);
                Log.d(TAG, "TextView " + "行数：" + lineCount
                        + ", 高度：" + tv_content.getMeasuredHeight()
                        + ", 行高度不含行距：" + lineHeight);

                // Returning false cancels this one frame's draw; the next frame draws normally.
                return false;
            }
        });
    }

    /**
     * 依次用识别结果比对文案：next30Words 中每 sliceCount 个字的片段（大小写都试）出现在识别结果中即算命中，
     * 第一个得到位置的识别结果即停止。位置超出 lastIndex + next30Words.length() 的不算。
     */
    protected CompareResultBean getSliceNextWordsCompareIndex(List<String> asrResult, String allWords, int speechedCount, String next30Words, int sliceCount, int lastIndex) {
        int count2 = 0;
        int sliceIndex = 0;
        int indexOverRange = next30Words.length() + lastIndex;
        int compareIndexRe = -1;
        int preCompareIndex = -1;// 上一次比对得到的下标
        String sliceWords = "";
        for (String sliceWords1 : asrResult) {
            if (compareIndexRe != -1) {
                break;
            }
            // The count restarts for each result, so compareTime reports hits in the last result
            // scanned only.
            count2 = 0;
            for (int i = 0; i < next30Words.length() - sliceCount; i++) {
                String nextSlice = next30Words.substring(i, i + sliceCount);
                String sliceWordsUp = nextSlice.toUpperCase();
                String sliceWordsLow = nextSlice.toLowerCase();
                if (sliceWords1.contains(sliceWordsLow) || sliceWords1.contains(sliceWordsUp)) {
                    count2 += 1;
                    sliceIndex = sliceWords1.lastIndexOf(nextSlice);
                    int fi = sliceWords1.indexOf(nextSlice);
                    // The whole result is searched for first. A hit beyond the lookahead window is
                    // discarded.
                    compareIndexRe = allWords.indexOf(sliceWords1, lastIndex);
                    // 判断如果 下标超过文本最后字符串的值
                    if (compareIndexRe > indexOverRange) {
                        compareIndexRe = -1;
                    }
                    if (compareIndexRe != -1) {
                        nextSlice = sliceWords1;
                    }
                    // The slice is searched alone only when it occurs exactly once in the result. A
                    // position behind the previous match is not taken.
                    if (compareIndexRe == -1 && fi == sliceIndex) {
                        int compareIndexRe1 = allWords.indexOf(nextSlice, lastIndex);
                        if (compareIndexRe1 < preCompareIndex) {
                            Log.i(TAG, "re getSliceNextWordsCompareIndex: " + "sliceWords=" + nextSlice + ", next30Words=" + next30Words);
                        } else {
                            preCompareIndex = compareIndexRe1;
                        }

                        // 判断如果 下标超过文本最后字符串的值
                        if (preCompareIndex > next30Words.length() + lastIndex) {
                            compareIndexRe = -1;
                        } else {
                            compareIndexRe = preCompareIndex;
                        }
                    }
                    // When both searches fail, the position falls back to the window offset in the
                    // text.
                    if (compareIndexRe == -1) {
                        compareIndexRe = lastIndex + i;
                    }
                    preCompareIndex = compareIndexRe;
                    sliceWords = nextSlice;// 记录匹配到的字符串
                }
            }
        }
        CompareResultBean result = new CompareResultBean();
        result.setCompareIndex(compareIndexRe);
        result.setSliceIndex(sliceIndex);
        result.setSliceWords(sliceWords);
        result.setCompareTime(count2);
        return result;
    }

    /**
     * 只看第一个识别结果：next30Words 中命中的 sliceCount 字片段数超过该结果字数的 40% 即算比对成功。
     */
    protected boolean getSliceNextWordCompareResult(List<String> asrResult, String allWords, int speechedCount, String next30Words, int sliceCount) {
        int i1 = 0;
        for (String msg : asrResult) {
            if (i1 > 0) {// 遍历一个元素就行了
                break;
            }
            i1 += 1;
            int i = 0;
            for (int j = 0; j < next30Words.length() - sliceCount; j++) {
                String next6Words = next30Words.substring(j, j + sliceCount);
                String next6WordsUp = next6Words.toUpperCase();
                String next6WordsLow = next6Words.toLowerCase();
                if (msg.contains(next6WordsUp) || msg.contains(next6WordsLow)) {
                    i += 1;
                }
            }
            // This check must stay before the percentage, since an empty first result would
            // otherwise divide by zero.
            if (msg.length() == 0) {
                // 识别结果为空，直接退出
                return false;
            }
            if (i * 100 / asrResult.get(0).length() > 40) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取目录下的文案列表（第一页，最多200条），用于切换下一条文案。
     * 列表是异步填充的：返回时通常还是空的，请求成功后才有数据。
     *
     * @param directoryId 目录Id，"0" 或 null 表示不按目录过滤
     */
    protected List<WordsLinesDataBean.InfoBean> getWordsLinesDatas(String directoryId) {
        final List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        if (directoryId != null && !directoryId.equalsIgnoreCase("0")) {
            map.put("directory_id", "" + directoryId);
        }
        map.put("page", "1");
        map.put("rows", "200");
        WordsRequestDao.getInstance().getLinesList(this, map, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean wordsLinesDataBean) {
                // 未登录时 info 为空（同 HomeFragment）
                if (wordsLinesDataBean.getInfo() != null) {
                    wordsLinesDataList.addAll(wordsLinesDataBean.getInfo());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
        return wordsLinesDataList;
    }

    /**
     * 文案在列表中的位置，找不到或列表为空时返回 0
     */
    protected int getWordsIndex(int wordsId, List<WordsLinesDataBean.InfoBean> wordsLinesDataList) {
        for (int i = 0; i < wordsLinesDataList.size(); i++) {
            if (wordsId == wordsLinesDataList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * AI提词的会员检查：会员直接通过；非会员每次开启用掉一次试用（"AI_TELEPROMPTER"），
     * 试用次数用完时弹出开通会员弹窗并返回 false。
     */
    protected boolean checkAiTryTimes() {
        if (!MemberUtil.isVipCheck()) {
            int tryTimes = MemberUtil.getNotVipTryTimes("AI_TELEPROMPTER");
            if (tryTimes <= 0) {
                // 已试用过
                showOpenVipDialog("AI_TELEPROMPTER", "");
                return false;
            }
            MemberUtil.setNotVipTryTimes("AI_TELEPROMPTER", tryTimes - 1);
        }
        return true;
    }

    /**
     * TextView行数、高度、行高度不含行距
     *
     * @param lineCount     行数
     * @param tvHeight      textview的高度
     * @param tvLineHeight  行高度（不含行距）
     * @param lineEndPoints 各行结束的字符位置
     */
    protected abstract void tvGetLineListen(int lineCount, int tvHeight, int tvLineHeight, List<Integer> lineEndPoints);
}
