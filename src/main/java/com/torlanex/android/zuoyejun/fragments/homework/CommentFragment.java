/*
 * Shows the comment thread for one homework question submission and lets the user add text, image
 * or voice comments to it. When the view is created, the thread is fetched into comments, which
 * the anonymous RecyclerView adapter renders. Each row's content is decoded from JSON into a
 * CommentItem, and only its first non-empty part is shown. Picked images go through
 * compressImages, then uploadFiles, then submitComments, while voice recordings skip compression.
 * Each stage calls itself with the next index from an async callback, so files and comments are
 * handled strictly one at a time. The fields files, images and voices carry the batch from one
 * stage to the next.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.CommentItem;
import com.torlanex.android.zuoyejun.activities.homework.model.FileItem;
import com.torlanex.android.zuoyejun.activities.homework.model.ImageItem;
import com.torlanex.android.zuoyejun.activities.homework.model.VoiceItem;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.SelectionListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CommentHomeworkQuestionSingleSubmissionRequest;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkQuestionSingleSubmissionQARequest;
import com.torlanex.android.zuoyejun.net.model.response.ReviewHomeworkQuestionSingleSubmissionQAResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AndroidAudioRecorder;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AudioRecorderActivity;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioChannel;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSampleRate;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSource;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;
import com.lm.android.imagecompress.CompressListener;
import com.lm.android.imagecompress.Luban;
import com.lm.android.utils.ColorUtils;
import com.lm.android.utils.FileUtils;
import com.lm.android.utils.ImageUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.utils.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommentFragment extends BaseFragment
{
	private ImageView voiceButton;
	private ImageView imageButton;
	private TextInputEditText contentInput;
	private TextView sendButton;
	private RecyclerView commentList;
	/**
	 * Paths of the current image batch, holding the compressed file or the original where
	 * compression failed; reused across batches and cleared before each new one.
	 */
	private ArrayList<FileItem> files;
	private ItemClickRecyclerAdapter adapter;
	/**
	 * Thread shown by the adapter; loadComments replaces its contents and submitComments appends
	 * to it after each successful post.
	 */
	private List<ReviewHomeworkQuestionSingleSubmissionQAResponse> comments;
	/**
	 * Upload urls gathered by uploadFiles for the current batch, turned into comments once every
	 * file is uploaded; created lazily, so null until the first successful upload.
	 */
	private List<ImageItem> images;
	private List<VoiceItem> voices;
	private String submissionId;
	/**
	 * Request codes given to startActivityForResult and also passed through uploadFiles and its
	 * callbacks to tell image batches from voice batches.
	 */
	private final int imageRequestCode = 1001;
	private final int voiceRequestCode = 1002;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	/**
	 * Upper bound on images picked per batch, handed to the selector.
	 */
	private final int maxSelectNum = 4;
	/**
	 * Consecutive upload failures; any success resets it to 0, so a file is retried at most twice
	 * after its first failure.
	 */
	private int uploadRetries = 0;

	/**
	 * Stores the submission id in the arguments bundle, where initData reads it back under the
	 * same key.
	 */
	public static CommentFragment newInstance(String submissionId)
	{
		CommentFragment fragment = new CommentFragment();
		Bundle bundle = new Bundle();

		bundle.putString("homeworkQuestionSingleSubmissionId", submissionId);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_homework_comments;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		submissionId = getArguments().getString("homeworkQuestionSingleSubmissionId");

		// Allocates the list only when it is null or empty, so a thread already loaded into this
		// instance survives another initData call.
		if(ListUtils.isEmpty(comments))
			comments = new ArrayList<>();

		adapter = new ItemClickRecyclerAdapter()
		{
			@Override
			protected void onBindItem(BaseViewHolder holder, int position)
			{
				ReviewHomeworkQuestionSingleSubmissionQAResponse item = comments.get(position);
				// Each row's content is a JSON-encoded CommentItem, the same form submitComments
				// produces with gson.toJson.
				CommentItem comment = gson.fromJson(item.content, new TypeToken<CommentItem>()
				{
				}.getType());
				TextView time = holder.getView(R.id.time);
				TextView content = holder.getView(R.id.text);
				ImageView image = holder.getView(R.id.image);
				TextView voice = holder.getView(R.id.voice);

				// Rows added locally by submitComments carry no createTime (0), so they show the
				// current time instead.
				time.setText(
						TimeUtils.milliseconds2String(item.createTime == 0 ? System.currentTimeMillis() : item.createTime,
								timeFormat)
				);

				// Rows are recycled, so all three content views are hidden first and at most one
				// is shown again.
				content.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				voice.setVisibility(View.GONE);

				// Only one kind is displayed: text wins over image and image over voice, so a
				// comment with both text and an image shows just the text.
				if(!StringUtils.isEmpty(comment.text))
				{
					content.setText(comment.text);
					content.setVisibility(View.VISIBLE);
				}
				else if(!StringUtils.isEmpty(comment.image))
				{
					Glide.with(activity).load(comment.image)
							.centerCrop().into(image);
					image.setVisibility(View.VISIBLE);
				}
				else if(comment.voice != null && !StringUtils.isEmpty(comment.voice.url))
				{
					// Duration is shown with two apostrophes appended, e.g. 12 becomes 12''.
					voice.setText(comment.voice.duration + "''");
					voice.setVisibility(View.VISIBLE);
				}

				ImageView avatar = holder.getView(R.id.avatar);

				if(StringUtils.isEmpty(item.avatar))
				{
					// No avatar: render the user name as a bitmap instead
					Bitmap bitmap = StringUtils.StringToBitmap(item.userName,
							getResources().getDimensionPixelSize(R.dimen.text_to_bitmap_textsize),
							ColorUtils.getColorFromString(item.userName));

					Glide.with(activity).load(ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG)).transform(new AvatarTransformation(activity)).into(avatar);
				}
				else
				{
					Glide.with(activity).load(item.avatar)
							.transform(new AvatarTransformation(activity)).into(avatar);
				}
			}

			@Override
			protected int getItemLayout(int position)
			{
				ReviewHomeworkQuestionSingleSubmissionQAResponse item = comments.get(position);

				// Comments whose userId matches the signed-in user, ignoring case, use the
				// right-aligned layout; everyone else's use the left one.
				return item.userId.equalsIgnoreCase(AppPropertyHelper.getUserId(appProperty)) ? R.layout.listitem_homework_comment_right : R.layout.listitem_homework_comment_left;
			}

			@Override
			public int getItemCount()
			{
				return comments.size();
			}
		};
		// Taps act only on non-text comments: an image opens the previewer with that single image,
		// and a voice opens the audio recorder widget with the comment's url, duration and row
		// position.
		adapter.setItemClickListener(new IntValueListener()
		{
			@Override
			public void onValueChanged(int position)
			{
				ReviewHomeworkQuestionSingleSubmissionQAResponse item = comments.get(position);
				CommentItem comment = gson.fromJson(item.content, new TypeToken<CommentItem>()
				{
				}.getType());

				if(StringUtils.isEmpty(comment.text))
				{
					if(!StringUtils.isEmpty(comment.image))
					{
						List<PreviewImage> list = new ArrayList<>();
						list.add(new PreviewImage(comment.image));

						ImagePreviewActivity.startImageBrowser(activity, list, list.size(), 0, 1);
					}
					else if(comment.voice != null && !StringUtils.isEmpty(comment.voice.url))
					{
						AndroidAudioRecorder.with(activity)
								.setFilePath(comment.voice.url)
								.setCurrentDuration(comment.voice.duration)
								.setRequestCode(10017)
								.setColor(getResources().getColor(com.lm.android.utils.R.color.colorPrimary))
								.setPosition(String.valueOf(position))
								.setSource(AudioSource.MIC)
								.setChannel(AudioChannel.STEREO)
								.setSampleRate(AudioSampleRate.HZ_48000)
								.record();
					}
				}
			}
		});
	}

	@Override
	protected void initView(View rootView)
	{
		voiceButton = rootView.findViewById(R.id.btn_voice);
		imageButton = rootView.findViewById(R.id.btn_image);
		contentInput = rootView.findViewById(R.id.edit_content);
		sendButton = rootView.findViewById(R.id.btn_send);
		commentList = rootView.findViewById(R.id.comments_list);

		voiceButton.setOnClickListener(clickListener);
		imageButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);

		commentList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		commentList.setAdapter(adapter);

		// The thread is fetched only after the adapter is attached, so the result can be shown as
		// soon as it arrives.
		loadComments();
	}

	@Override
	protected void onViewClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_voice:
				Intent intent = new Intent(activity, AudioRecorderActivity.class);

				// Each recording gets a fresh .wav name built from the current time in
				// milliseconds inside the voice directory.
				intent.putExtra("filePath", StorageUtils.getVoiceDirectory() + File.separator + System.currentTimeMillis() + ".wav");
				intent.putExtra("color", getResources().getColor(com.lm.android.utils.R.color.colorPrimary));
				intent.putExtra("source", AudioSource.MIC);
				intent.putExtra("channel", AudioChannel.STEREO);
				intent.putExtra("sampleRate", AudioSampleRate.HZ_48000);
				intent.putExtra("voice_request_code", voiceRequestCode);

				startActivityForResult(intent, voiceRequestCode);

				break;
			case R.id.btn_image:
				openImageSelector();

				break;
			case R.id.btn_send:
				// Typed text is posted as a single CommentItem through the same submitComments
				// path used for uploads; the input is cleared only after that post succeeds.
				String content = contentInput.getEditableText().toString();

				if(StringUtils.isEmpty(content))
					ToastUtils.showShortToast(activity, "请输入批注内容");
				else
				{
					showLoadingDialog();

					List<CommentItem> comments = new ArrayList<>();
					CommentItem item = new CommentItem();

					item.text = content;

					comments.add(item);

					submitComments(comments, 0);
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Opens the picker in multi-select mode with camera and preview but no crop, allowing up to
	 * maxSelectNum images; the picked paths come back to onActivityResult under imageRequestCode.
	 */
	private void openImageSelector()
	{
		Intent intent = new Intent(activity, ImageSelectorActivity.class);

		intent.putExtra("MaxSelectNum", maxSelectNum);
		intent.putExtra("SelectMode", ImageSelectorActivity.MODE_MULTIPLE);
		intent.putExtra("ShowCamera", true);
		intent.putExtra("EnablePreview", true);
		intent.putExtra("EnableCrop", false);

		startActivityForResult(intent, imageRequestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks or recordings change nothing.
		if(resultCode == Activity.RESULT_OK)
		{
			// Urls of an earlier batch that stopped on a failure are not posted again.
			if(images != null)
				images.clear();

			if(voices != null)
				voices.clear();

			if(requestCode == imageRequestCode)
			{
				// The picker returns local file paths under outputList.
				ArrayList<String> paths = (ArrayList<String>)data.getSerializableExtra("outputList");

				if(!ListUtils.isEmpty(paths))
				{
					// files is filled by compressImages' callbacks, so it must be empty before the
					// first compression adds to it.
					if(files == null)
						files = new ArrayList<>();
					else
						files.clear();

					showLoadingDialog();

					compressImages(0, requestCode, paths);
				}
			}
			else if(requestCode == voiceRequestCode)
			{
				String filePath = data.getStringExtra("record_audio_path");
				// The duration travels as a string in the FileItem's second field (ext), and
				// uploadFiles parses it back into an int for each VoiceItem; a missing extra
				// becomes 0.
				String duration = String.valueOf(data.getIntExtra("record_audio_duration", 0));

				showLoadingDialog();

				ArrayList<FileItem> items = new ArrayList<>();

				items.add(new FileItem(filePath, duration));

				// Voice goes straight to upload without compression.
				uploadFiles(0, requestCode, items);
			}
		}
	}

	// Compresses the selected images one after another, then uploads the results
	private void compressImages(final int index, final int requestCode, final ArrayList<String> paths)
	{
		// The recursion ends once index passes the last path, and then the whole files list is
		// uploaded.
		if(index >= paths.size())
		{
			uploadFiles(0, requestCode, files);
		}
		else
		{
			// Output is written to the compressed-image directory under the source file's name.
			Luban.get(activity, new File(StorageUtils.getCompressedImageDirectory()))
					.load(new File(paths.get(index)))
					.setFilename(FileUtils.getFileName(paths.get(index)))
					.putGear(1)
					.setCompressListener(new CompressListener()
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onSuccess(File file)
						{
							files.add(new FileItem(file.getAbsolutePath()));

							compressImages(index + 1, requestCode, paths);
						}

						@Override
						public void onError(Throwable e)
						{
							// A failed compression falls back to the original path, so files keeps
							// one entry per picked path, in picking order.
							files.add(new FileItem(paths.get(index)));

							compressImages(index + 1, requestCode, paths);
						}
					}).launch();
		}
	}

	// Uploads the files one after another; once all are done, posts them as comments
	private void uploadFiles(final int index, final int requestCode, final ArrayList<FileItem> list)
	{
		// Once every file is uploaded, each url collected in images or voices becomes one
		// CommentItem, and these are posted in order.
		if(index >= list.size())
		{
			if(requestCode == imageRequestCode)
			{
				List<CommentItem> comments = new ArrayList<>();

				for(ImageItem item : images)
				{
					CommentItem commentItem = new CommentItem();

					commentItem.image = item.url;

					comments.add(commentItem);
				}

				submitComments(comments, 0);
			}
			else if(requestCode == voiceRequestCode)
			{
				List<CommentItem> comments = new ArrayList<>();

				for(VoiceItem item : voices)
				{
					CommentItem commentItem = new CommentItem();

					commentItem.voice = new VoiceItem();
					commentItem.voice.url = item.url;
					commentItem.voice.duration = item.duration;

					comments.add(commentItem);
				}

				submitComments(comments, 0);
			}
		}
		else
		{
			File file = new File(list.get(index).path);

			// The three-argument callback carries the urls of a successful upload, and the
			// two-argument one reports a failure of the file at index.
			uploadFile(index, requestCode, file.getName(), file, new SelectionListener()
			{
				@Override
				public void onSelectionChanged(int index, int requestCode, List<String> urls)
				{
					if(!ListUtils.isEmpty(urls))
					{
						// A success resets the retry counter, so the next file starts with its
						// full allowance.
						uploadRetries = 0;

						if(requestCode == imageRequestCode)
						{
							if(images == null)
								images = new ArrayList<>();

							for(String url : urls)
							{
								ImageItem item = new ImageItem();

								item.url = url;

								images.add(item);
							}
						}
						else if(requestCode == voiceRequestCode)
						{
							if(voices == null)
								voices = new ArrayList<>();

							for(String url : urls)
							{
								VoiceItem item = new VoiceItem();

								item.url = url;
								// Every url from one voice file gets the duration parsed from that
								// file's ext string.
								item.duration = Integer.valueOf(list.get(index).ext);

								voices.add(item);
							}
						}

						if(index < list.size())
							uploadFiles(index + 1, requestCode, list);
					}
				}

				@Override
				public void onSelectionChanged(int index, int requestCode)
				{
					// Retry the same file up to two times before giving up
					if(uploadRetries >= 2)
					{
						// After the third failure of the same file the chain stops and the loading
						// dialog closes; later files are not uploaded.
						dismissLoadingDialog();

						ToastUtils.showShortToast(activity, getString(R.string.upload_failed_retry_later));
					}
					else
					{
						uploadRetries++;
						uploadFiles(index, requestCode, list);
					}
				}
			});
		}
	}

	@Override
	protected void onNetSuccess(int requestCode)
	{
	}

	@Override
	protected void onNetFailed(int requestCode)
	{
	}

	/**
	 * Posts comments one at a time: each success appends a local row, scrolls to it and posts the
	 * next, so a failure leaves earlier comments shown and later ones unsent.
	 */
	private void submitComments(final List<CommentItem> comments, final int index)
	{
		// Past the last item the batch is done: the dialog closes, the collected upload urls are
		// dropped and the text input is emptied.
		if(index >= comments.size())
		{
			dismissLoadingDialog();

			if(!ListUtils.isEmpty(images))
				images.clear();

			if(!ListUtils.isEmpty(voices))
				voices.clear();

			String content = contentInput.getEditableText().toString();

			if(!StringUtils.isEmpty(content))
				contentInput.setText("");
		}
		else
		{
			final CommentItem item = comments.get(index);
			CommentHomeworkQuestionSingleSubmissionRequest request = new CommentHomeworkQuestionSingleSubmissionRequest();

			request.homeworkQuestionSingleSubmissionId = submissionId;

			// The comment is sent as a JSON string, the same form the adapter decodes from
			// content.
			request.comment = gson.toJson(item);

			postRequest(Urls.commentHomeworkQuestionSingleSubmission, request, new BasePostResponseCallback(activity,
					new TypeToken<BasePostResponseModel<JsonObject>>()
					{
					}.getType(), gson, 50001)
			{
				@Override
				public void onGetDatas(Object obj)
				{
					// The new row is built locally instead of refetching the thread; it has no
					// avatar, so the name bitmap is drawn, and no createTime, so the current time
					// is shown.
					ReviewHomeworkQuestionSingleSubmissionQAResponse newItem = new ReviewHomeworkQuestionSingleSubmissionQAResponse();

					newItem.content = gson.toJson(item);
					newItem.userId = AppPropertyHelper.getUserId(appProperty);
					newItem.userName = AppPropertyHelper.getUserName(appProperty);

					CommentFragment.this.comments.add(newItem);
					adapter.notifyDataSetChanged();
					commentList.smoothScrollToPosition(CommentFragment.this.comments.size() - 1);

					submitComments(comments, index + 1);
				}

				@Override
				public void onRequestFailedOpt()
				{
					dismissLoadingDialog();
				}
			});
		}
	}

	/**
	 * Fetches the whole thread for submissionId and replaces the shown list with it; an empty or
	 * missing result leaves whatever is already shown.
	 */
	private void loadComments()
	{
		showLoadingDialog();

		ReviewHomeworkQuestionSingleSubmissionQARequest request = new ReviewHomeworkQuestionSingleSubmissionQARequest();

		request.homeworkQuestionSingleSubmissionId = submissionId;

		getRequest(Urls.reviewHomeworkQuestionSingleSubmissionQA, request, new BaseGetResponseCallback(activity,
				new TypeToken<BaseGetResponseModel<List<ReviewHomeworkQuestionSingleSubmissionQAResponse>>>()
				{
				}.getType(), gson, 50002)
		{
			@Override
			public void onGetDatas(BaseGetPayloadModel model)
			{
				dismissLoadingDialog();

				List<ReviewHomeworkQuestionSingleSubmissionQAResponse> list = (List<ReviewHomeworkQuestionSingleSubmissionQAResponse>)model.values;

				if(!ListUtils.isEmpty(list))
				{
					comments.clear();
					comments.addAll(list);
					adapter.notifyDataSetChanged();
					commentList.smoothScrollToPosition(CommentFragment.this.comments.size() - 1);
				}
			}

			@Override
			public void onRequestFailedOpt()
			{
				dismissLoadingDialog();
			}
		});
	}
}
