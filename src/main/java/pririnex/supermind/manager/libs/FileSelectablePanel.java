/*
 * A dialog that browses external storage, lets the user pick a file or folder, and hands the
 * choice to a Callback<File>. After the view is built, run() is posted so go(defaultPath) fills
 * the breadcrumb bar and the list only once the buttons exist. Each folder tap or breadcrumb tap
 * calls go again, which replaces current, files and selectedables. The done button returns the
 * toggled file, or the current folder in save mode or folder-only mode. Picked images and photos
 * from the camera or album first pass through ImportPictureService, whose onSuccess shrinks them,
 * returns them and closes the dialog.
 */
package pririnex.supermind.manager.libs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnex.client.mind.service.BitmapUtils;
import com.pririnex.graphics.FontDrawable;
import com.pririnex.graphics.FontIconDrawable;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import pririnex.models.Callback;
import pririnex.supermind.manager.library.R;

@SuppressLint("ValidFragment")
public class FileSelectablePanel extends DialogFragment implements Runnable {
	private static final int CAPTURE_PHOTO_REQUEST_CODE = 0;
	/**
	 * When false only folders are listed, and the done button is enabled on every go, so the
	 * current folder can be returned.
	 */
	boolean displayFiles = true;
	public FileSelectablePanel(){
	}
	/**
	 * fs is a comma-separated list of name suffixes such as ".png,.jpg"; a null path becomes "",
	 * which go(String) resolves to the external storage root.
	 */
	public FileSelectablePanel(String title, String path, String fs) {
		filters = fs;
		this.title = title;
		this.defaultPath = path != null ?  path  : "" ;
		System.out.println("filters : " + fs + " path: " + path);
	}
 
	public void setCallback(Callback<File> callback) {
		this.callback =  callback;
	}

	/**
	 * Listing of the current folder; row positions and the view ids set in getView index into it.
	 */
	File[] files;
	ListView listView;
	TextView pathTextView;
	ViewGroup pathViews;

	/**
	 * One toggle flag per entry of files, recreated with all entries false on each go.
	 */
	boolean[] selectedables;
	/**
	 * Last file toggled on; toggling it off again leaves this reference in place.
	 */
	File selected;
	File current;
	Button doneButton;
	protected String actionLable;
	String filters;
	String title;
	Callback<File> callback;
	String defaultPath;
	Button backButton,  camButton, pictureButton;
	Map<String, String> fileIcons = new HashMap<String, String>();
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		// Long titles are cut by shortText to at most 18 characters.
		d.setTitle(title != null ? shortText(title, 20) : "选择文件");
		return d;
	}

	View viewGroup;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewGroup = inflater.inflate(R.layout.file_selected_panel, null);
		listView = (ListView) viewGroup.findViewById(R.id.listview);

		pathViews =(ViewGroup) viewGroup.findViewById(R.id.path_views);
		
		backButton = (Button) viewGroup.findViewById(R.id.back);
		camButton = (Button) viewGroup.findViewById(R.id.cam);
		pictureButton = (Button) viewGroup.findViewById(R.id.picture);
		
		doneButton = (Button) viewGroup.findViewById(R.id.done);

		FontDrawable icon = new FontIconDrawable("icon://MATERIAL_DESIGNI_ICONS.icon/uea3d" + "/20DP");
		icon.bound().offset(0, - FontDrawable.defaultSize / 2);
		camButton.setCompoundDrawables(icon, null, null, null);
		
		icon = new FontDrawable("icon://MATERIAL_DESIGNI_ICONS.icon/uea4a" + "/20DP");
		icon.bound().offset(0, - FontDrawable.defaultSize / 2);
		pictureButton.setCompoundDrawables(icon, null, null, null);
		
		icon = new FontDrawable("icon://MATERIAL_DESIGNI_ICONS.icon/uebc1" + "/20DP");
		icon.bound().offset(0, - FontDrawable.defaultSize / 2);
		doneButton.setCompoundDrawables(icon, null, null, null);
		
		icon = new FontDrawable("icon://MATERIAL_DESIGNI_ICONS.icon/ue844" + "/20DP");
		icon.bound().offset(3, - FontDrawable.defaultSize / 2);
		backButton.setCompoundDrawables(icon, null, null, null);
		
		// Hidden until go finds image suffixes in the filters.
		camButton.setVisibility(View.GONE);
		pictureButton.setVisibility(View.GONE);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Climbs one folder per tap; at the filesystem root getParentFile is null, so the
				// dialog closes instead.
				if (current != null && current.getParentFile() != null) {
					go(current.getParentFile());
				} else {
					dismiss();
				}
			}
		});

		doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In open mode with files shown, image files go to cropping, whose onSuccess calls
				// the callback and dismisses, hence the early return. The suffix test here is
				// case-sensitive.
				if (!saveMode && displayFiles) {
					String name =  selected.getName();
					if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".jpeg")) {
						startCipAction(FileSelectablePanel.this.selected );
						return;
					} else {
						callback.result(FileSelectablePanel.this.selected );
					}
				} else {
					callback.result(FileSelectablePanel.this.current);
				}
				dismiss();						
			}
		});

		camButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startCam();
			}
		});
		pictureButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startPicture();
			}

		});

		
		// Deferring go until the view is posted makes sure doneButton, pathViews and listView are
		// already assigned.
		viewGroup.post(this);
		return viewGroup;
	}

	/**
	 * The service is created lazily and shared by cropping, album and camera, so whichever runs
	 * first creates the instance the others reuse.
	 */
	protected void startCipAction(final File selectedFile) {
		if (importPictureService == null) {
			importPictureService =new ImportPictureService(getActivity()) {
				@Override
				public void onSuccess(File file) {
					// Decodes a sampled copy bounded by roughly 480 by 480 and writes it back over
					// the same file as PNG before returning it.
					Bitmap bitmp = BitmapUtils.decodeSampledBitmapFrom(file.getAbsolutePath(), 480, 480);
					try {
						bitmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					FileSelectablePanel.this.callback.result(file);
					FileSelectablePanel.this.dismiss();
					super.onSuccess(file);
				}
			};					
		}
		importPictureService.cropImage(selectedFile);
	}
	protected void startPicture() {
		if (importPictureService == null) {
			importPictureService =new ImportPictureService(getActivity()) {
				@Override
				public void onSuccess(File file) {
					Bitmap bitmp = BitmapUtils.decodeSampledBitmapFrom(file.getAbsolutePath(), 480, 480);
					try {
						bitmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					FileSelectablePanel.this.callback.result(file);
					FileSelectablePanel.this.dismiss();
					super.onSuccess(file);
				}
			};					
		}
		importPictureService.selectAlbum();		
	}
	protected void startCam() {
		if (importPictureService == null) {
			importPictureService =new ImportPictureService(getActivity()) {
				@Override
				public void onSuccess(File file) {
					Bitmap bitmp = BitmapUtils.decodeSampledBitmapFrom(file.getAbsolutePath(), 480, 480);
					try {
						bitmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					FileSelectablePanel.this.callback.result(file);
					FileSelectablePanel.this.dismiss();
					super.onSuccess(file);
				}
			};					
		}
		importPictureService.selectCamera();
	}

	/**
	 * Forwards results from the crop, album or camera activities to the service, which then calls
	 * onSuccess.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" onActivityResult ");
		if (importPictureService != null)
			importPictureService.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void run() {
		go(defaultPath);
	}

	ImportPictureService importPictureService;

	/**
	 * Breadcrumb tags hold paths relative to the storage root, for example "/DCIM/Camera", so the
	 * root is prepended here.
	 */
	OnClickListener onPathItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + v.getTag();
			File file = new File(path);
			go(file);
		}
	};
		
	/**
	 * Rebuilds the whole dialog for fileBase: button states, breadcrumbs and the sorted, filtered
	 * list.
	 */
	public void go(File fileBase) {
		 
		Log.i("fileselect", "go " + fileBase);
		current = fileBase;
		
		// Splits on commas with no trimming, so ".png, .jpg" would keep the leading space in "
		// .jpg".
		String[] filterarr = filters != null ? filters.split(",") : null;
		
		doneButton.setText(actionLabel);
		if (!displayFiles) {
			doneButton.setEnabled(true);
		}
		if (saveMode) {
			doneButton.setEnabled(true);
		} else {
			// Camera and album buttons appear only when all four of .png, .jpg, .bmp and .gif are
			// in the filters, and go never hides them again.
			if (filters != null && filters.contains(".png") && filters.contains(".jpg") && filters.contains(".bmp") && filters.contains(".gif")) {
				pictureButton.setVisibility(View.VISIBLE);
				camButton.setVisibility(View.VISIBLE);							
			}
		}
		// For /storage/emulated/0/DCIM/Camera this gives "/DCIM/Camera", which splits into "",
		// "DCIM", "Camera"; at the root it gives "" and no home icon.
		String path = fileBase.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
		pathViews.removeAllViews();

		String[] paths = path.split("/");
		if (paths.length > 1) {
			FontDrawable fe = new FontDrawable("icon://ICON_BIAOZHUN.icon/ue693");
			ImageView base = new ImageView(getActivity());
			base.setImageDrawable(fe );
			base.setScaleType(ScaleType.CENTER);
			
			// Sizes the home icon at 18 dp.
			float sc = getActivity().getResources().getDimension(R.dimen.DP_1);	
    			pathViews.addView(base, (int) (18 * sc), (int) (18 * sc));
		}
		StringBuffer sb = new StringBuffer();
		for (String pathItemText : paths) {
			if (pathItemText.length() > 0) {
				ViewGroup pathItem = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.path_item, null);
				TextView textItem = (TextView) pathItem.findViewById(R.id.item_text);
				textItem.setText(" / " + pathItemText);

				pathViews.addView(pathItem);
				
				// Tags accumulate, so the crumbs above carry "/DCIM" and then "/DCIM/Camera".
				sb.append("/" + pathItemText);
				pathItem.setTag(sb.toString());
				pathItem.setOnClickListener(onPathItemClickListener);
			}
		}
		final String[] filterArr =filterarr;
		files = fileBase.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Names starting with a dot or underscore are never listed, folders included.
				if (file.getName().startsWith(".") || file.getName().startsWith("_")) {
					return false;
				}
				boolean flag = false;
				if (file.isDirectory()) {
					flag = true;
				} else {
					if (displayFiles) {
						flag = true;
						// Each filter item is matched against the lowercased name as given, so an
						// uppercase suffix in the filters never matches.
						if (filterArr != null && filterArr.length > 0) {
							flag = false;
							for (String item : filterArr) {
								if (file.getName().toLowerCase().endsWith(item)) {
									flag = true;
								}
								
							}
						}
					} else {
						flag = false;
					}
				}
				return flag;
			}
		});
		// listFiles returns null when fileBase is not a readable folder, and the dialog then
		// closes.
		if (files == null) {
			dismiss();
		} else {
			selectedables = new boolean[files.length];
			// files before folders, each group by name
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Names compare with String.compareTo, which is case-sensitive, so "Zebra"
					// sorts before "apple".
					if (f1.isFile() && f2.isFile())
						return f1.getName().compareTo(f2.getName());
					if (!f1.isFile() && !f2.isFile())
						return f1.getName().compareTo(f2.getName());
					if (f1.isFile()) {
						return -1;
					}
					if (!f1.isFile()) {
						return 1;
					}

					return 0;
				}
			});

			listView.setAdapter(new ListAdapter() {
				@Override
				public boolean isEnabled(int position) {
					// List item clicks are turned off; rows react only through the listeners
					// getView attaches to their views.
					return false;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}

				@Override
				public boolean hasStableIds() {
					return false;
				}

				@Override
				public int getViewTypeCount() {
					return 1;
				}
				OnClickListener onClickListener  = new OnClickListener() {
					@Override
					public void onClick(View view) {
						ImageView is = (ImageView) view;
						int index = is.getId();
						// The row index travels in the icon's view id. Several files can be
						// toggled on at once, but only the latest toggled on is kept in selected.
						selectedables[index] = !selectedables[index];
						boolean se = selectedables[index];

						if (se) {
							FileSelectablePanel.this.selected = files[index];
							doneButton.setEnabled(true);
						}
						FontDrawable fe = new FontDrawable( se ?  "icon://FONTAWESOME_WEBFONT.icon/uf058"
									:"icon://ICON_BIAOZHUN.icon/ue935");
						is.setImageDrawable(fe);
					}
				};
				OnClickListener onItemClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						int index = view.getId();
						File file = files[index];
						go(file);
					}
				};
				
				@Override
				public View getView(int index, View view, ViewGroup viewGroup) {
					// Each call inflates a fresh row and ignores the recycled view.
					view = LayoutInflater.from(getActivity()).inflate(R.layout.file_item, null);

					File file = files[index];

					TextView tv = (TextView) view.findViewById(R.id.item_text);
					tv.setText(shortText(file.getName(), 24));
					boolean se = selectedables[index];					
					FontDrawable fd = new FontDrawable(file.isFile() ? "icon://FONTAWESOME_WEBFONT.icon/uf0f6/#ff2089FF" : "icon://FONTAWESOME_WEBFONT.icon/uf114/#FFAF6002");
					// Files show a checked or empty circle by their toggle; folders show an arrow
					// when files are displayed, otherwise the selection circle.
					FontDrawable fe = new FontDrawable(file.isFile() ?
							( se ?  "icon://FONTAWESOME_WEBFONT.icon/uf058" : "icon://ICON_BIAOZHUN.icon/ue935")
							: (displayFiles ? "icon://FONTAWESOME_WEBFONT.icon/uf105" : "icon://ICON_BIAOZHUN.icon/ue935"));

					fd.bound().offsetTo(5, 5);
					
					fe.bound().offsetTo(0, 3);

					ImageView iv = (ImageView) view.findViewById(R.id.item_icon);
					ImageView ie = (ImageView) view.findViewById(R.id.item_enter_icon);

					String name = file.getName().toLowerCase();					
					// Thumbnails are tried for .jpg, .png and any name ending in "gif"; a decode
					// failure falls back to the file-type icon.
					if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith("gif")) {	
						try {
							iv.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFd(file.getAbsolutePath(),  96, 96));
						} catch (Exception ex) {
							Log.i("ll", file.getAbsolutePath());
							iv.setImageDrawable(fd);
							ex.printStackTrace();
						}
					} else {
						iv.setImageDrawable(fd);
					}
					ie.setImageDrawable(fe);
					
					// In save mode files are drawn in translucent black (alpha 0x55) and cannot be
					// toggled.
					if (file.isFile()) {
						if (!saveMode) {
							ie.setOnClickListener(onClickListener);
							ie.setId(index);
						} else {
							fd.setColor(0x55000000);
							tv.setTextColor(0x55000000);
							ie.setVisibility(View.GONE);
						}
					} else {
						// In folder-only mode a folder can be toggled through its end icon as well
						// as opened by tapping its row.
						if (!displayFiles) {
							ie.setOnClickListener(onClickListener);
							ie.setId(index);
						}
						if (saveMode) {
							ie.setVisibility(View.GONE);
						} else {
							// INVISIBLE keeps the icon's space in the row, while GONE in save mode
							// removes it.
							ie.setVisibility(View.INVISIBLE);
						}
						view.setId(index);
						view.setOnClickListener(onItemClickListener);
					}
					return view;
				}

				@Override
				public int getItemViewType(int position) {
					return 1;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public int getCount() {
					return files.length;
				}

				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
				}
				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
				}
			});
		}
	}

	/**
	 * Keeps i - 10 leading characters, "..." and the last 5, so with i = 24 a 30-character name
	 * becomes 22 characters; i must be at least 10.
	 */
	protected String shortText(String name, int i) {
		return name.length() > i ? name.substring(0, i - 10) + "..." + name.substring(name.length() - 5) : name;
	}

	/**
	 * Must be set before go runs, since go and getView read it while building buttons and rows.
	 */
	boolean saveMode = false;
	/**
	 * @param saveMode the saveMode to set
	 */
	public void setSaveMode(boolean saveMode) {
		this.saveMode = saveMode;
	}
	// 确 定
	public String actionLabel = "确 定";

	/**
	 * string is relative to external storage, for example "/ExampleStudio" gives
	 * <root>/ExampleStudio; missing folders are created first.
	 */
	public void go(String string) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + string);
		if (!file.exists()) {
			file.mkdirs();
		}
		go(file);	
	}

 
}
