/*
 * Shows one homework question, meaning its statement text, statement images, voice clips, an
 * optional analysis (text plus images) and, in teacher preview, an answer sheet. The caller's
 * bundle carries a serialized HomeworkReviewItem and a show type. initData copies the parts that
 * type allows into plain fields. initView then builds the three lists, which read those fields
 * each time they bind. refreshViews shows or hides each section by whether its data is empty, and
 * the analysis and answer-sheet headers each toggle their own section with an arrow.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItem;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewItem;
import com.torlanex.android.zuoyejun.activities.homework.model.ImageItem;
import com.torlanex.android.zuoyejun.activities.homework.model.VoiceItem;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AndroidAudioRecorder;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioChannel;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSampleRate;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSource;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailsFragment extends BaseFragment {
    /**
     * Show types stored under "showType". They decide which parts of the item are read, which
     * sections stay visible, and whether images use the teacher grid or the student full-width
     * list.
     */
    public static final int TYPE_TEACHER_HOMEWORK_PREVIEW = 1;
    public static final int TYPE_TEACHER_HOMEWORK_DETAILS = 2;
    public static final int TYPE_STUDENT_HOMEWORK_WRITE = 3;
    public static final int TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS = 4;
    public static final int TYPE_TEACHER_HOMEWORK_ORIGIN = 5;

    /**
     * Holds the deserialized item from the arguments. The fields below are copied out of its
     * homeworkGroupItem.
     */
    private HomeworkReviewItem homeworkReviewItem;

    /**
     * The three adapters are built once in initView and read the list fields directly, so those
     * lists must not be null by the time any of them binds.
     */
    private ItemClickRecyclerAdapter imageAdapter;
    private ItemClickRecyclerAdapter voiceAdapter;
    private ItemClickRecyclerAdapter analysisImageAdapter;

    private TextView statementView;
    private RecyclerView imageRecycler;
    private RecyclerView voiceRecycler;
    private LinearLayout analysisLayoutContainer;
    private LinearLayout analysisButton;
    private ImageView analysisArrow;
    private LinearLayout analysisLayout;
    private TextView analysisText;
    private RecyclerView analysisImageRecycler;
    private LinearLayout answerSheetLayout;
    private LinearLayout answerSheetButton;
    private ImageView answerSheetArrow;
    private FrameLayout answerSheetContainer;
    private View dividerContent;
    private View analysisDivider;

    /**
     * Content copied from the item in initData. Answer sheet items are filled only for the teacher
     * preview type. Analysis fields are filled only for types that show analysis, and only when
     * the item has an analysis.
     */
    private String statement;
    private List<ImageItem> statementImages;
    private List<VoiceItem> voiceItems;
    private String analysis;
    private List<ImageItem> analysisImages;
    private List<AnswerSheetItem> answerSheetItems;

    /**
     * One of the TYPE_ constants. It is read at bind time by the adapters as well as during setup.
     */
    private int showType;

    /**
     * Writes showType into the caller's bundle and attaches it as arguments. When bundle is null,
     * no arguments are set, and initData reads getArguments() unconditionally.
     */
    public static QuestionDetailsFragment newInstance(Bundle bundle, int showType) {
        QuestionDetailsFragment questionDetailsFragment = new QuestionDetailsFragment();
        if (null != bundle) {
            bundle.putInt("showType", showType);
            questionDetailsFragment.setArguments(bundle);
        }

        return questionDetailsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_question_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to TYPE_TEACHER_HOMEWORK_DETAILS when the key is missing. Every branch below
        // reads the same "homeworkReviewItem" key, and the branches differ only in which parts
        // they copy.
        showType = getArguments().getInt("showType", TYPE_TEACHER_HOMEWORK_DETAILS);

        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW) {
            //老师预览作业
            homeworkReviewItem = (HomeworkReviewItem) getArguments().getSerializable("homeworkReviewItem");

            statement = homeworkReviewItem.homeworkGroupItem.statement.statement;
            statementImages = homeworkReviewItem.homeworkGroupItem.statement.images;
            voiceItems = homeworkReviewItem.homeworkGroupItem.statement.audios;
            // The analysis object may be absent. Skipping it leaves analysis null and
            // analysisImages to the empty-list fallback below, so refreshViews later collapses the
            // analysis section.
            if (null != homeworkReviewItem.homeworkGroupItem.analysis) {
                analysis = homeworkReviewItem.homeworkGroupItem.analysis.analysis;
                analysisImages = homeworkReviewItem.homeworkGroupItem.analysis.images;
            }

            // Only this type copies the answers. showAnswerSheet and refreshViews use them for
            // this type alone.
            answerSheetItems = homeworkReviewItem.homeworkGroupItem.answers;

        } else if (showType == TYPE_TEACHER_HOMEWORK_DETAILS) {
            homeworkReviewItem = (HomeworkReviewItem) getArguments().getSerializable("homeworkReviewItem");

            statement = homeworkReviewItem.homeworkGroupItem.statement.statement;
            statementImages = homeworkReviewItem.homeworkGroupItem.statement.images;
            voiceItems = homeworkReviewItem.homeworkGroupItem.statement.audios;
            if (null != homeworkReviewItem.homeworkGroupItem.analysis) {
                analysis = homeworkReviewItem.homeworkGroupItem.analysis.analysis;
                analysisImages = homeworkReviewItem.homeworkGroupItem.analysis.images;
            }

        } else if (showType == TYPE_TEACHER_HOMEWORK_ORIGIN) {
            //老师预览原卷，只有题干
            homeworkReviewItem = (HomeworkReviewItem) getArguments().getSerializable("homeworkReviewItem");

            statement = homeworkReviewItem.homeworkGroupItem.statement.statement;
            statementImages = homeworkReviewItem.homeworkGroupItem.statement.images;
            voiceItems = homeworkReviewItem.homeworkGroupItem.statement.audios;

        } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE) {
            //学生作答，不能查看分析
            homeworkReviewItem = (HomeworkReviewItem) getArguments().getSerializable("homeworkReviewItem");

            statement = homeworkReviewItem.homeworkGroupItem.statement.statement;
            statementImages = homeworkReviewItem.homeworkGroupItem.statement.images;
            voiceItems = homeworkReviewItem.homeworkGroupItem.statement.audios;

        } else if (showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
            //学生查看分析
            homeworkReviewItem = (HomeworkReviewItem) getArguments().getSerializable("homeworkReviewItem");

            statement = homeworkReviewItem.homeworkGroupItem.statement.statement;
            statementImages = homeworkReviewItem.homeworkGroupItem.statement.images;
            voiceItems = homeworkReviewItem.homeworkGroupItem.statement.audios;
            if (null != homeworkReviewItem.homeworkGroupItem.analysis) {
                analysis = homeworkReviewItem.homeworkGroupItem.analysis.analysis;
                analysisImages = homeworkReviewItem.homeworkGroupItem.analysis.images;
            }

        }


        // If ListUtils reports a list empty, it is swapped for a fresh ArrayList. The adapters
        // call size() and get() on these fields, and the click handlers iterate them.
        // answerSheetItems gets no such fallback.
        if (ListUtils.isEmpty(statementImages)) {
            statementImages = new ArrayList<>();
        }
        if (ListUtils.isEmpty(voiceItems)) {
            voiceItems = new ArrayList<>();
        }
        if (ListUtils.isEmpty(analysisImages)) {
            analysisImages = new ArrayList<>();
        }
    }

    @Override
    protected void initView(View root) {
        statementView = root.findViewById(R.id.statement);
        imageRecycler = root.findViewById(R.id.images);
        voiceRecycler = root.findViewById(R.id.voices);
        analysisLayoutContainer = root.findViewById(R.id.layout_analysis_layout);
        analysisButton = root.findViewById(R.id.btn_analysis);
        analysisArrow = root.findViewById(R.id.iv_analysis_arrow);
        analysisLayout = root.findViewById(R.id.layout_analysis);
        analysisText = root.findViewById(R.id.homework_preview_analysis);
        analysisImageRecycler = root.findViewById(R.id.images_analysis);
        answerSheetLayout = root.findViewById(R.id.layout_answer_sheet);
        answerSheetButton = root.findViewById(R.id.btn_answer_sheet);
        answerSheetArrow = root.findViewById(R.id.iv_answersheet_arrow);
        answerSheetContainer = root.findViewById(R.id.answer_sheet);
        dividerContent = root.findViewById(R.id.divider_content);
        analysisDivider = root.findViewById(R.id.divider_analysis);

        // Both header buttons share clickListener. Clicks are dispatched by view id in
        // onViewClick.
        analysisButton.setOnClickListener(clickListener);
        answerSheetButton.setOnClickListener(clickListener);

        // The adapters must exist before refreshViews runs, because it calls notifyDataSetChanged
        // on them.
        initImageList();
        initVoiceList();
        initAnalysisImageList();
        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW) {
            // The answer-sheet child fragment is attached only for teacher preview. The other
            // types hide its layout and never create it.
            showAnswerSheet();
        }

        // Each case first refreshes, then hides sections that refreshViews may have shown. ORIGIN
        // and WRITE drop the whole analysis block (WRITE also drops its divider). refreshViews
        // already hides the answer-sheet layout for every type except PREVIEW. A value outside
        // these constants matches no case, so nothing is refreshed.
        switch (showType) {
            case TYPE_TEACHER_HOMEWORK_PREVIEW:
                refreshViews();
                break;
            case TYPE_TEACHER_HOMEWORK_DETAILS:
                refreshViews();
                answerSheetLayout.setVisibility(View.GONE);
                break;
            case TYPE_TEACHER_HOMEWORK_ORIGIN:
                refreshViews();
                analysisLayoutContainer.setVisibility(View.GONE);
                answerSheetLayout.setVisibility(View.GONE);
                break;
            case TYPE_STUDENT_HOMEWORK_WRITE:
                refreshViews();
                analysisLayoutContainer.setVisibility(View.GONE);
                answerSheetLayout.setVisibility(View.GONE);
                analysisDivider.setVisibility(View.GONE);
                break;
            case TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS:
                refreshViews();
                answerSheetLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initImageList() {
        // Binds statement images. The adapter reads statementImages and showType on every bind
        // rather than a copy, so it reflects the fields as they are at that moment.
        imageAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder viewHolder, int position) {
                ImageView imageView = viewHolder.getView(com.shanbay.mock.api.R.id.image);
                // Teacher types load into the cropped horizontal item layout. Student types load
                // into the larger layout without centerCrop.
                if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS || showType == TYPE_TEACHER_HOMEWORK_ORIGIN) {
                    Glide.with(activity)
                            .load(statementImages.get(position).url)
                            .centerCrop()
                            .into(imageView);
                } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE || showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
                    Glide.with(activity)
                            .load(statementImages.get(position).url)
                            .into(imageView);
                }

            }

            @Override
            protected int getItemLayout(int position) {
                // Must agree with the layout manager chosen below: a horizontal item for the
                // four-column grid, and the larger item for the vertical student list.
                if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS || showType == TYPE_TEACHER_HOMEWORK_ORIGIN) {
                    return R.layout.listitem_assign_homework_image_item_big_hori;
                } else {
                    return R.layout.listitem_assign_homework_image_item_big;
                }
            }

            @Override
            public int getItemCount() {
                return statementImages.size();
            }
        };

        // The value is the clicked position. All statement images are wrapped as PreviewImage, so
        // the browser opens on the tapped one and can page through the rest. For example, tapping
        // the second of three images passes a list of 3 and index 1.
        imageAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                List<PreviewImage> previewImages = new ArrayList<>();
                for (ImageItem imageItem : statementImages) {
                    PreviewImage previewImage = new PreviewImage(imageItem.url);
                    previewImages.add(previewImage);
                }
                ImagePreviewActivity.startImageBrowser(activity, previewImages, previewImages.size(), value, 1);
            }
        });

        // Teacher types get a 4-column grid. Student types get a single vertical column. The two
        // cases must stay in step with getItemLayout and the image loading above.
        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS || showType == TYPE_TEACHER_HOMEWORK_ORIGIN) {
            imageRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE || showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
            imageRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        imageRecycler.setAdapter(imageAdapter);

        // The grid gets two decorations with the same spacing, differing only in the third
        // argument (0 and 1). The student list gets one decoration with the answer-sheet divider
        // size.
        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS || showType == TYPE_TEACHER_HOMEWORK_ORIGIN) {
            imageRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 0, 0, R.color.white));
            imageRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 1, 0, R.color.white));
        } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE || showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
            imageRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_setup_answersheet_divider), 1, 0, R.color.white));
        }
    }

    private void initVoiceList() {
        voiceAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder viewHolder, int position) {
                // Shows each clip's duration followed by two apostrophes. A duration of 15 reads
                // 15''.
                TextView textView = viewHolder.getView(R.id.voice);
                VoiceItem voiceItem = voiceItems.get(position);
                textView.setText(voiceItem.duration + "\'\'");
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_assign_homework_voice_item;
            }

            @Override
            public int getItemCount() {
                return voiceItems.size();
            }
        };
        // Hands the clicked clip's url as the file path to AndroidAudioRecorder, along with its
        // duration and its index as a string (third clip gives "2"). It also passes request code
        // 10017, the primary colour, mic source, stereo and 48000 Hz.
        voiceAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                AndroidAudioRecorder.with(activity).setFilePath(voiceItems.get(value).url).setCurrentDuration(voiceItems.get(value).duration).setRequestCode(10017).setColor(getResources().getColor(com.lm.android.utils.R.color.colorPrimary)).setPosition(String.valueOf(value)).setSource(AudioSource.MIC).setChannel(AudioChannel.STEREO).setSampleRate(AudioSampleRate.HZ_48000).record();
            }
        });
        // Clips sit in one horizontal row with a single spacing decoration, whatever the show
        // type.
        voiceRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        voiceRecycler.setAdapter(voiceAdapter);
        voiceRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 0, 0, R.color.white));
    }

    private void initAnalysisImageList() {
        // Mirrors the statement image list, with one difference: only PREVIEW and DETAILS count as
        // teacher types here. ORIGIN never copies analysis images, so for it the list stays empty
        // and binding never runs.
        analysisImageAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder viewHolder, int position) {
                ImageView imageView = viewHolder.getView(com.shanbay.mock.api.R.id.image);
                // Teacher types crop into the horizontal item, and student types load uncropped.
                // For any other type neither branch loads an image.
                if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS) {
                    Glide.with(activity)
                            .load(analysisImages.get(position).url)
                            .centerCrop()
                            .into(imageView);
                } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE || showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
                    Glide.with(activity)
                            .load(analysisImages.get(position).url)
                            .into(imageView);
                }

            }

            @Override
            protected int getItemLayout(int position) {
                if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS) {
                    return R.layout.listitem_assign_homework_image_item_big_hori;
                } else {
                    return R.layout.listitem_assign_homework_image_item_big;
                }
            }

            @Override
            public int getItemCount() {
                return analysisImages.size();
            }
        };
        // Opens the browser over all analysis images at the clicked index, the same way the
        // statement images do.
        analysisImageAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                List<PreviewImage> previewImages = new ArrayList<>();
                for (ImageItem imageItem : analysisImages) {
                    PreviewImage previewImage = new PreviewImage(imageItem.url);
                    previewImages.add(previewImage);
                }
                ImagePreviewActivity.startImageBrowser(activity, previewImages, previewImages.size(), value, 1);
            }
        });
        // Same grid-versus-list split as the statement images, limited to the two teacher types
        // that can show analysis. Other types get no layout manager.
        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS) {
            analysisImageRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE || showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
            analysisImageRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        analysisImageRecycler.setAdapter(analysisImageAdapter);

        // Decorations follow the same split as the statement grid and list.
        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW || showType == TYPE_TEACHER_HOMEWORK_DETAILS) {
            analysisImageRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 0, 0, R.color.white));
            analysisImageRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 1, 0, R.color.white));
        } else if (showType == TYPE_STUDENT_HOMEWORK_WRITE || showType == TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {
            analysisImageRecycler.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_setup_answersheet_divider), 1, 0, R.color.white));
        }
    }

    /**
     * Passes answerSheetItems under "answer_sheets" in teacher-review mode. The cast needs the
     * runtime list to be Serializable, or null. replace on R.id.answer_sheet keeps at most one
     * such child under the "answer_sheets" tag. commit is not immediate, so the child attaches
     * after this method returns.
     */
    private void showAnswerSheet() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("answer_sheets", (Serializable) answerSheetItems);
        AnswerSheetFragment answerSheetFragment = AnswerSheetFragment.newInstance(bundle, AnswerSheetFragment.TYPE_TEACHER_REVIEW_ANSWER);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.answer_sheet, answerSheetFragment, "answer_sheets");
        transaction.commit();
    }

    /**
     * Sets each section from its data. An empty string or list hides that view, and a non-empty
     * one shows it and refreshes its adapter. Called once from initView, after the adapters exist.
     */
    private void refreshViews() {
        if (StringUtils.isEmpty(statement)) {
            statementView.setVisibility(View.GONE);
        } else {
            statementView.setVisibility(View.VISIBLE);
            statementView.setText(statement);
        }

        if (ListUtils.isEmpty(statementImages)) {
            imageRecycler.setVisibility(View.GONE);
        } else {
            imageRecycler.setVisibility(View.VISIBLE);
            imageAdapter.notifyDataSetChanged();
        }

        if (ListUtils.isEmpty(voiceItems)) {
            voiceRecycler.setVisibility(View.GONE);
        } else {
            voiceRecycler.setVisibility(View.VISIBLE);
            voiceAdapter.notifyDataSetChanged();
        }

        if (StringUtils.isEmpty(analysis)) {
            analysisText.setVisibility(View.GONE);
        } else {
            analysisText.setVisibility(View.VISIBLE);
            analysisText.setText(analysis);
        }

        if (ListUtils.isEmpty(analysisImages)) {
            analysisImageRecycler.setVisibility(View.GONE);
        } else {
            analysisImageRecycler.setVisibility(View.VISIBLE);
            analysisImageAdapter.notifyDataSetChanged();
        }


        // The analysis body starts expanded whenever there is any analysis. For example, with
        // empty text and two images, the text is gone, the images show, and the section opens with
        // an up arrow. With neither, it starts collapsed.
        if (StringUtils.isEmpty(analysis) && ListUtils.isEmpty(analysisImages)) {
            setAnalysisVisible(false);
        } else {
            setAnalysisVisible(true);
        }

        // The answer-sheet block is only ever visible in teacher preview. There it starts expanded
        // when answers exist and collapsed when the list is empty or null.
        if (showType == TYPE_TEACHER_HOMEWORK_PREVIEW) {
            answerSheetLayout.setVisibility(View.VISIBLE);
            if (ListUtils.isEmpty(answerSheetItems)) {
                setAnswerSheetVisible(false);
            } else {
                setAnswerSheetVisible(true);
            }
        } else {
            answerSheetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Each header flips its body based on the body's current visibility. Going through the
        // setters keeps the arrow matching the state.
        switch (v.getId()) {
            case R.id.btn_analysis:
                if (analysisLayout.getVisibility() == View.VISIBLE) {
                    setAnalysisVisible(false);
                } else {
                    setAnalysisVisible(true);
                }
                break;
            case R.id.btn_answer_sheet:
                if (answerSheetContainer.getVisibility() == View.VISIBLE) {
                    setAnswerSheetVisible(false);
                } else {
                    setAnswerSheetVisible(true);
                }
                break;
        }
    }

    /**
     * Pairs the analysis body's visibility with its arrow: up when shown, down when hidden, tinted
     * through the btn_normal_selector state list.
     */
    private void setAnalysisVisible(boolean isVisible) {
        analysisLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        Drawable drawable = DrawableUtils.getDrawableStateListRes(getResources(), isVisible ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down, R.color.btn_normal_selector);
        analysisArrow.setImageDrawable(drawable);
    }

    /**
     * Same pairing for the answer-sheet container and its arrow. The toggle reads the container's
     * visibility, not the outer layout's.
     */
    private void setAnswerSheetVisible(boolean isVisible) {
        answerSheetContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        Drawable drawable = DrawableUtils.getDrawableStateListRes(getResources(), isVisible ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down, R.color.btn_normal_selector);
        answerSheetArrow.setImageDrawable(drawable);
    }

    /**
     * Left empty: everything shown here comes from the arguments read in initData.
     */
    @Override
    protected void onNetSuccess(int taskcode) {

    }

    @Override
    protected void onNetFailed(int taskcode) {

    }

}
