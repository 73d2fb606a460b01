/*
 * Shows or edits one answer made of text, images and voice recordings, held in a JDAnswerModel
 * passed through the fragment arguments. initData unpacks the arguments and takes the model's
 * image and voice lists as its own, then initView sets up the text box and both RecyclerView lists
 * for view mode or add mode. Clicks launch the image selector, image preview or audio recorder
 * activities, and onActivityResult routes each result by request code. New images are compressed
 * one at a time by uploadImages, then uploadFiles uploads every file in sequence with limited
 * retries and appends or replaces entries in the shared lists before refreshing the adapters.
 * getJDAnswer checks the collected parts and writes them back into the same model.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.activities.homework.model.FileItem;
import com.torlanex.android.zuoyejun.activities.homework.model.ImageItem;
import com.torlanex.android.zuoyejun.activities.homework.model.JDAnswerModel;
import com.torlanex.android.zuoyejun.activities.homework.model.VoiceItem;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.SelectionListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AndroidAudioRecorder;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AudioRecorderActivity;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioChannel;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSampleRate;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSource;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;
import com.lm.android.imagecompress.Luban;
import com.lm.android.imagecompress.OnCompressListener;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.FileUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Request codes used throughout: 10011 image selection, 10013 image preview, 10015 new recording,
 * 10016 editing an existing recording, 10017 playback in view mode. onActivityResult and
 * uploadFiles both branch on these same numbers, so they must stay in step.
 */
public class JDAnswerFragment extends BaseFragment {
    /**
     * View mode makes the text read-only and hides the recording controls; add mode enables
     * editing, recording and the trailing add-image tile.
     */
    public static final int TYPE_VIEW_JD_ANSWER = 1;
    public static final int TYPE_ADD_JD_ANSWER  = 2;
    private ArrayList<VoiceItem>        voices;
    private ArrayList<ImageItem>        images;
    private TextInputEditText           contentInput;
    private RecyclerView                imagesView;
    private ItemClickRecyclerAdapter    imageAdapter;
    private TextView                    voiceCountText;
    private RecyclerView                voicesView;
    private ItemClickRecyclerAdapter    voiceAdapter;
    private ImageView                   recordButton;
    private int                         showType;
    private boolean                     isTeacherGrade;
    private boolean                     isWatchCorrecting;//是否是老师批改模式的监督批改状态
    private JDAnswerModel               answer;
    /**
     * Paths of the compressed images, or of the originals when compression fails, for the current
     * selection. The list is cleared each time a new selection returns and is then handed to
     * uploadFiles.
     */
    private ArrayList<FileItem>         uploadedFiles;
    private String                      submissionId;
    /**
     * Consecutive failed upload attempts. One counter serves the whole upload run and is reset to
     * zero after any successful file, so the retry limit applies to a run of failures in a row
     * rather than to each file.
     */
    private int                         uploadRetryCount  = 0;

    /**
     * Plain view or add variant; initData then falls back to false for both grading flags and to
     * null for the submission id.
     */
    public static JDAnswerFragment newInstance(int showType, JDAnswerModel answer) {
        JDAnswerFragment fragment = new JDAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putSerializable("answer", answer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the grading flag and submission id, which are only forwarded to the image preview
     * outside add mode.
     */
    public static JDAnswerFragment newInstance(int showType, JDAnswerModel answer, boolean isTeacherGrade, String submissionId) {
        JDAnswerFragment fragment = new JDAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putSerializable("answer", answer);
        args.putBoolean("isTeacherGrade", isTeacherGrade);
        args.putString("homeworkQuestionSingleSubmissionId", submissionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Grading variant that always stores isTeacherGrade as true and also carries the
     * watch-correcting flag. With isWatchCorrecting true, the preview receives menu_type 1 instead
     * of 2.
     */
    public static JDAnswerFragment newInstance(int showType, boolean isWatchCorrecting, JDAnswerModel answer, String submissionId) {
        JDAnswerFragment fragment = new JDAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putSerializable("answer", answer);
        args.putBoolean("isTeacherGrade", true);
        args.putBoolean("isWatchCorrecting", isWatchCorrecting);
        args.putString("homeworkQuestionSingleSubmissionId", submissionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_jd_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing arguments default to view mode. A null answer is replaced by a new model, so
        // later code reads fields from a model rather than from null.
        showType = getArguments().getInt("showType", TYPE_VIEW_JD_ANSWER);
        isTeacherGrade = getArguments().getBoolean("isTeacherGrade", false);
        isWatchCorrecting = getArguments().getBoolean("isWatchCorrecting", false);
        answer = (JDAnswerModel) getArguments().getSerializable("answer");
        submissionId = getArguments().getString("homeworkQuestionSingleSubmissionId");
        if (answer == null)
            answer = new JDAnswerModel();
        // These are references to the model's own lists, not copies, so every add, remove or clear
        // made here changes answer directly.
        images = answer.images;
        voices = answer.voices;
    }

    @Override
    protected void initView(View rootView) {
        contentInput = rootView.findViewById(R.id.input);
        imagesView = rootView.findViewById(R.id.images);
        voiceCountText = rootView.findViewById(R.id.tv_voice);
        voicesView = rootView.findViewById(R.id.voices);
        recordButton = rootView.findViewById(R.id.btn_record);
        // Existing content is shown in both modes; empty content is not set, so the field stays
        // empty and any hint shows.
        if (!StringUtils.isEmpty(answer.content)) {
            contentInput.setText(answer.content);
        }
        // View mode disables the input but forces black text so the disabled field stays readable.
        // Add mode fixes the box at four lines, enables it, and wires up the record button and the
        // length warning.
        if (showType == TYPE_VIEW_JD_ANSWER) {
            contentInput.setEnabled(false);
            contentInput.setTextColor(Color.BLACK);
            recordButton.setVisibility(View.GONE);
            voiceCountText.setVisibility(View.GONE);
        } else {
            contentInput.setHint(R.string.homework_assign_statement_hint_student);
            contentInput.setMaxLines(4);
            contentInput.setMinLines(4);
            contentInput.setEnabled(true);
            voiceCountText.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_voice,
                    R.color.home_top_btn_list));
            recordButton.setOnClickListener(clickListener);
            setupTextWatcher();
        }
        setupImageList();
        setupVoiceList();
    }

    /**
     * Warns about length without enforcing it. Every edit that leaves 1000 or more characters
     * shows the toast again, and the text itself is never cut.
     */
    private void setupTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1000) {
                    ToastUtils.showShortToast(activity, String.format(getResources().getString(R.string
                            .assign_homework_statment_max_input_chars), String.valueOf(1000)));
                }

            }
        };
        contentInput.addTextChangedListener(textWatcher);
    }

    private void setupImageList() {
        // In add mode with fewer than ten images, the adapter shows one extra cell at the end as
        // the add tile. For example, three images give four cells and cell 3 is the tile, while
        // ten images give ten cells and no tile.
        imageAdapter = new ItemClickRecyclerAdapter() {

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                ImageView imageView = holder.getView(R.id.image);
                // Binds a real image unless this cell is the trailing add tile. The condition is
                // the exact negation of the tile case, so it matches getItemCount.
                if (images.size() >= 10 || position != getItemCount() - 1 || showType != TYPE_ADD_JD_ANSWER) {
                    Glide.with(activity).load(images.get(position).url).fitCenter().placeholder(R.drawable
                            .image_loading_place_holder).into(imageView);
                } else {
                    imageView.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R
                            .mipmap.ic_add_image, R.color.homework_assign_add_statement_image_selector));
                }
            }

            @Override
            protected int getItemLayout(int position) {
                // Add mode uses the small grid cell, and view mode uses the large cell for the
                // vertical list.
                return showType == TYPE_ADD_JD_ANSWER ? R.layout.listitem_assign_homework_image_item : R.layout
                        .listitem_assign_homework_image_item_big;
            }

            @Override
            public int getItemCount() {
                return images.size() < 10 && showType == TYPE_ADD_JD_ANSWER ? images.size() + 1 : images.size();
            }
        };
        imageAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // Same tile test as onBindItem: a real image opens the preview, and the add tile
                // opens the selector.
                if (images.size() >= 10 || value != imageAdapter.getItemCount() - 1 || showType != TYPE_ADD_JD_ANSWER) {
                    // In add mode the whole list goes to the preview as both preview and
                    // selection. The preview returns under 10013, and onActivityResult rebuilds
                    // the list from the URLs it sends back.
                    if (showType == TYPE_ADD_JD_ANSWER) {
                        List<PreviewImage> previewImages = new ArrayList<>();
                        for (ImageItem item : images) {
                            previewImages.add(new PreviewImage(item.url));
                        }
                        Intent intentPreview = new Intent(activity, ImagePreviewActivity.class);
                        intentPreview.putExtra("previewList", (ArrayList) previewImages);
                        intentPreview.putExtra("previewSelectList", (ArrayList) previewImages);
                        intentPreview.putExtra("position", value);
                        intentPreview.putExtra("maxSelectNum", images.size());
                        intentPreview.putExtra("from_student_jd_fragment", true);
                        startActivityForResult(intentPreview, 10013);
                    } else {
                        List<PreviewImage> previewImages = new ArrayList<>();
                        for (ImageItem item : images) {
                            previewImages.add(new PreviewImage(item.url));
                        }
                        Intent intentPreview = new Intent(activity, ImagePreviewActivity.class);
                        intentPreview.putExtra("previewList", (ArrayList) previewImages);
                        intentPreview.putExtra("previewSelectList", (ArrayList) previewImages);
                        intentPreview.putExtra("position", value);
                        intentPreview.putExtra("maxSelectNum", images.size());
                        // menu_type is 2 only for a grading teacher who is not in watch-correcting
                        // mode; all other viewers get 1. The submission id goes along with it.
                        intentPreview.putExtra("menu_type", isTeacherGrade && !isWatchCorrecting ? 2 : 1);
                        intentPreview.putExtra("homeworkQuestionSingleSubmissionId", submissionId);
                        startActivityForResult(intentPreview, 10013);
                    }
                } else {
                    // The selector is capped at the remaining slots, so 3 existing images allow 7
                    // more and a selection cannot push the total past ten.
                    Intent imageIntent = new Intent(activity, ImageSelectorActivity.class);
                    // 最大可选择图片数量
                    imageIntent.putExtra("MaxSelectNum", 10 - images.size());
                    // 选择模式
                    imageIntent.putExtra("SelectMode", ImageSelectorActivity.MODE_MULTIPLE);
                    // 是否显示拍摄图片
                    imageIntent.putExtra("ShowCamera", true);
                    // 预览
                    imageIntent.putExtra("EnablePreview", true);
                    // 裁剪
                    imageIntent.putExtra("EnableCrop", false);
                    // 开始选择
                    startActivityForResult(imageIntent, 10011);
                }
            }
        });
        // Add mode lays images out four to a row; view mode stacks them in one vertical column.
        if (showType == TYPE_ADD_JD_ANSWER) {
            imagesView.setLayoutManager(new GridLayoutManager(activity, 4));
        } else {
            imagesView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        imagesView.setAdapter(imageAdapter);
        if (showType == TYPE_ADD_JD_ANSWER) {
            imagesView.addItemDecoration(new DividerItemDecoration(activity, getResources()
                    .getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 0, 0, R.color.white));
            imagesView.addItemDecoration(new DividerItemDecoration(activity, getResources()
                    .getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider), 1, 0, R.color.white));
        } else {
            imagesView.addItemDecoration(new DividerItemDecoration(activity, getResources()
                    .getDimensionPixelSize(R.dimen.homework_setup_answersheet_divider), 1, 0, R.color.white));
        }
    }

    private void setupVoiceList() {
        voiceAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, final int position) {
                TextView voiceInfo = holder.getView(R.id.voice);
                // The duration is shown followed by two apostrophes, so a duration of 12 reads
                // 12''.
                voiceInfo.setText(voices.get(position).duration + "''");
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_assign_homework_voice_item;
            }

            @Override
            public int getItemCount() {
                return voices.size();
            }
        };
        voiceAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // View mode plays the recording through the AndroidAudioRecorder builder with
                // request 10017. Add mode opens the recorder on the existing file with request
                // 10016 and passes the index as a string, so the result can re-record or delete
                // that entry.
                if (showType == TYPE_VIEW_JD_ANSWER) {
                    AndroidAudioRecorder.with(activity)
                            .setFilePath(voices.get(value).url)
                            .setCurrentDuration(voices.get(value).duration)
                            .setRequestCode(10017)
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setPosition(String.valueOf(value))
                            .setSource(AudioSource.MIC)
                            .setChannel(AudioChannel.STEREO)
                            .setSampleRate(AudioSampleRate.HZ_48000)
                            .record();
                } else {
                    Intent audioRecordIntent = new Intent(activity, AudioRecorderActivity.class);
                    audioRecordIntent.putExtra("filePath", voices.get(value).url);
                    audioRecordIntent.putExtra("color", getResources().getColor(R.color.colorPrimary));
                    audioRecordIntent.putExtra("source", AudioSource.MIC);
                    audioRecordIntent.putExtra("channel", AudioChannel.STEREO);
                    audioRecordIntent.putExtra("sampleRate", AudioSampleRate.HZ_48000);
                    audioRecordIntent.putExtra("position", String.valueOf(value));
                    audioRecordIntent.putExtra("voice_request_code", 10016);
                    audioRecordIntent.putExtra("voice_current_duration", voices.get(value).duration);
                    startActivityForResult(audioRecordIntent, 10016);
                }
            }
        });
        // Voice entries run in a single horizontal row.
        voicesView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        voicesView.setAdapter(voiceAdapter);
        voicesView.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen
                .homework_assign_camera_recyclerview_divider), 0, 0, R.color.white));
    }

    // ############################### CLICK ###############################

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
        case R.id.btn_record:
            // At most five voices. Each new file is named by the current millisecond time inside
            // the record directory, giving every recording its own .wav path. voice_request_code
            // matches the request code used for the launch.
            if (voices.size() < 5) {
                Intent displaySetIntent = new Intent(activity, AudioRecorderActivity.class);
                displaySetIntent.putExtra("filePath", StorageUtils.getRecordDirectory() + File.separator + System
                        .currentTimeMillis() + ".wav");
                displaySetIntent.putExtra("color", getResources().getColor(R.color.colorPrimary));
                displaySetIntent.putExtra("source", AudioSource.MIC);
                displaySetIntent.putExtra("channel", AudioChannel.STEREO);
                displaySetIntent.putExtra("sampleRate", AudioSampleRate.HZ_48000);
                displaySetIntent.putExtra("voice_request_code", 10015);
                startActivityForResult(displaySetIntent, 10015);
            } else {
                ToastUtils.showShortToast(activity, R.string.assign_homework_voice_max);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of any launched activity leaves the lists
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10011) {
                // 选择图片返回
                ArrayList<String> imageList = (ArrayList<String>) data.getSerializableExtra("outputList");
                // An empty selection does nothing. Otherwise the shared uploadedFiles list is
                // reset so that paths from an earlier selection are not uploaded again, and the
                // loading dialog stays up until the upload chain ends.
                if (!ListUtils.isEmpty(imageList)) {
                    if (uploadedFiles == null) {
                        uploadedFiles = new ArrayList<>();
                    } else {
                        uploadedFiles.clear();
                    }
                    showLoadingDialog();
                    uploadImages(0, requestCode, imageList);
                }
            } else if (requestCode == 10013) {
                //查看图片返回
                ArrayList<String> imageList = (ArrayList<String>) data.getSerializableExtra("outputList");
                // Preview results replace the list outright: each returned URL becomes a new
                // ImageItem, so images dropped in the preview disappear here.
                images.clear();
                for (String url : imageList) {
                    ImageItem item = new ImageItem();
                    item.url = url;
                    images.add(item);
                }
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == 10015 || requestCode == 10016) {
                //录音
                String filePath = data.getStringExtra("record_audio_path");
                // A missing duration extra becomes "0". The duration travels as a string inside
                // FileItem and is parsed back with Integer.valueOf after the upload.
                String duration = String.valueOf(data.getIntExtra("record_audio_duration", 0));
                if (requestCode == 10016) {
                    // For an edited recording, re-record takes precedence over delete. The
                    // position string ties the result to the voice index passed at launch.
                    boolean isRerecord = data.getBooleanExtra("record_audio_reRecord", false);
                    String position = data.getStringExtra("record_audio_position");
                    boolean isDelete = data.getBooleanExtra("record_audio_delete", false);
                    if (isRerecord) {
                        showLoadingDialog();
                        ArrayList<FileItem> files = new ArrayList<>();
                        // The three-argument FileItem carries the position, which makes the upload
                        // callback overwrite that voice instead of appending a new one.
                        files.add(new FileItem(filePath, duration, position));
                        uploadFiles(0, requestCode, files);
                    } else if (isDelete) {
                        // Delete needs no upload, and the remaining count is refreshed at once;
                        // going from 3 to 2 voices shows 3 slots left.
                        voices.remove(voices.get(Integer.valueOf(position)));
                        voiceAdapter.notifyDataSetChanged();
                        voiceCountText.setText(String.format(getResources().getString(R.string
                                .homework_camera_voice_count), String.valueOf(5 - voices.size())));
                    }
                } else {
                    showLoadingDialog();
                    ArrayList<FileItem> files = new ArrayList<>();
                    // A new recording carries no position, so the upload callback appends a
                    // VoiceItem for it.
                    files.add(new FileItem(filePath, duration));
                    uploadFiles(0, requestCode, files);
                }
            }
        }
    }

    // Compresses the images one by one, falling back to the original file on failure, then uploads them
    private void uploadImages(final int index, final int requestCode, final ArrayList<String> imagePaths) {
        // The next image starts only from the previous compress callback, which keeps the files
        // sequential and in selection order. Past the last index, everything collected is handed
        // to uploadFiles.
        if (index >= imagePaths.size()) {
            uploadFiles(0, requestCode, uploadedFiles);
        } else {
            // The compressed output goes to the compress cache directory under the source file's
            // name.
            Luban.get(activity, new File(StorageUtils.getCompressCacheDirectory())).load(new File(imagePaths.get
                    (index))).setFilename(FileUtils.getFileName(imagePaths.get(index))).putGear(1).setCompressListener
                    (new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadedFiles.add(new FileItem(file.getAbsolutePath()));
                            uploadImages(index + 1, requestCode, imagePaths);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed compression still uploads the original file, so one bad
                            // image does not stop the batch.
                            uploadedFiles.add(new FileItem(imagePaths.get(index)));
                            uploadImages(index + 1, requestCode, imagePaths);
                        }
                    }).launch();
        }
    }

    /**
     * Uploads files one at a time: each next file starts only from the previous file's callback.
     * Reaching the end dismisses the dialog and refreshes whichever list the request code belongs
     * to.
     */
    private void uploadFiles(final int index, final int requestCode, final ArrayList<FileItem> files) {
        if (index >= files.size()) {
            dismissLoadingDialog();
            if (requestCode == 10011 || requestCode == 10013) {
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == 10015 || requestCode == 10016) {
                voiceAdapter.notifyDataSetChanged();
                // The counter shows the slots left, 5 minus the current number of voices.
                voiceCountText.setText(String.format(getResources().getString(R.string.homework_camera_voice_count),
                        String.valueOf(5 - voices.size())));
            }
        } else {
            File file = new File(files.get(index).path);
            // The callbacks receive an index and a request code, and use them to find the FileItem
            // and the list to update.
            uploadFile(index, requestCode, file.getName(), file, new SelectionListener() {
                @Override
                public void onSelectionChanged(int fileIndex, int fileRequestCode, List<String> result) {
                    // Only a non-empty result updates the lists and moves on, and it also clears
                    // the run of failures.
                    if (!ListUtils.isEmpty(result)) {
                        uploadRetryCount = 0;
                        if (fileRequestCode == 10011 || fileRequestCode == 10013) {
                            // Each returned path becomes a new image appended after the existing
                            // ones.
                            for (String path : result) {
                                ImageItem item = new ImageItem();
                                item.url = path;
                                images.add(item);
                            }
                        } else if (fileRequestCode == 10015 || fileRequestCode == 10016) {
                            for (String path : result) {
                                // A position means the file replaced an existing recording, so the
                                // voice at that index gets the new URL and duration; otherwise a
                                // new VoiceItem is appended. The duration is parsed from the
                                // item's ext string, so "12" becomes 12.
                                if (!StringUtils.isEmpty(files.get(fileIndex).position)) {
                                    int position = Integer.valueOf(files.get(fileIndex).position);
                                    voices.get(position).url = path;
                                    voices.get(position).duration = Integer.valueOf(files.get(fileIndex).ext);
                                } else {
                                    VoiceItem item = new VoiceItem();
                                    item.url = path;
                                    item.duration = Integer.valueOf(files.get(fileIndex).ext);
                                    voices.add(item);
                                }
                            }
                        }
                        // Moves on to the next file; the index check at the top of uploadFiles
                        // ends the chain after the last one.
                        if (fileIndex < files.size()) {
                            uploadFiles(fileIndex + 1, fileRequestCode, files);
                        }
                    }
                }

                @Override
                public void onSelectionChanged(int fileIndex, int fileRequestCode) {
                    // The failure callback retries the same index. With the counter at 0 or 1 it
                    // retries, and the third failure in a row (counter 2) shows a toast and stops
                    // the chain. Files uploaded before that stay in the lists.
                    if (uploadRetryCount >= 2) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(activity, getString(R.string.upload_failed_retry_later));
                    } else {
                        uploadRetryCount++;
                        uploadFiles(fileIndex, fileRequestCode, files);
                    }
                }

            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the Luban.get calls in uploadImages and runs once the fragment is destroyed.
        Luban.release();
    }

    /**
     * Left empty: this fragment takes no action on these network results.
     */
    @Override
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }

    /**
     * Returns the model filled from the current inputs, or null after a toast naming what is
     * missing. An answer with no text, no images and no voices is rejected first.
     */
    public JDAnswerModel getJDAnswer() {
        if (StringUtils.isEmpty(contentInput.getEditableText().toString()) && ListUtils.isEmpty(images) && ListUtils
                .isEmpty(voices)) {
            ToastUtils.showShortToast(activity, R.string.homework_do_homework_jd_no_answer);
            return null;
        }
        // answerRef names the answer parts that must be filled in
        if (!StringUtils.isEmpty(answer.answerRef)) {
            // The match is a case-insensitive substring test, so "Text,Image" requires text and at
            // least one image. Checks run text, then voice, then image, and only the first missing
            // part is reported.
            boolean needText = answer.answerRef.toLowerCase().contains("text");
            boolean needVoice = answer.answerRef.toLowerCase().contains("voice");
            boolean needImage = answer.answerRef.toLowerCase().contains("image");
            if (needText && StringUtils.isEmpty(contentInput.getEditableText().toString())) {
                ToastUtils.showShortToast(activity, R.string.homework_student_do_jd_need_text);
                return null;
            }
            if (needVoice && ListUtils.isEmpty(voices)) {
                ToastUtils.showShortToast(activity, R.string.homework_student_do_jd_need_voice);
                return null;
            }
            if (needImage && ListUtils.isEmpty(images)) {
                ToastUtils.showShortToast(activity, R.string.homework_student_do_jd_need_image);
                return null;
            }
        }
        // Text is trimmed only when it is saved. The image and voice lists are assigned back, but
        // they are already the model's own lists.
        answer.content = contentInput.getEditableText().toString().trim();
        answer.images = images;
        answer.voices = voices;
        return answer;
    }
}
