/*
 * Dialog that browses directories under external storage and returns a chosen file or directory
 * through a Callback. onCreateView posts the panel itself, so run calls go(defaultPath) once the
 * view is attached. Each go call rebuilds the breadcrumbs, lists and sorts the filtered entries,
 * and installs a fresh adapter whose clicks either navigate or mark a file. Done returns the
 * current directory in save or directory mode, or else the marked file; common image files go to a
 * shared ImportPictureService for cropping first. The camera and album buttons use that same
 * service, whose result is shrunk, rewritten as PNG and passed back.
 */
package pririnex.supermind.imports;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import pririnex.graphics.FontDrawable;
import pririnex.graphics.FontIconDrawable;
import pririnex.io.Callback;
import pririnex.supermind.app.R;
import pririnex.supermind.panels.BitmapUtils;

public class FileSelectablePanel extends DialogFragment implements Runnable {
	/**
	 * Comma-separated suffixes such as ".png,.jpg". Values are matched untrimmed against
	 * lowercased names, so they need no spaces and must be lowercase.
	 */
	String							filters;
	/**
	 * When false, files are filtered out of the listing and done returns the current directory.
	 */
	public boolean					displayFiles	= true;
	/**
	 * Entries of the current directory in sorted order; selectedables and the row view ids index
	 * into it.
	 */
	File[]							files;
	File							current;
	ViewGroup						pathViews;
	Button							backButton;
	Button							doneButton;
	/**
	 * Mark flags parallel to files, recreated empty on every go, so marks do not survive
	 * navigation.
	 */
	boolean[]						selectedables;
	/**
	 * The last file marked. Unmarking does not clear it, and it is what done returns.
	 */
	File							selected;
	ListView						listView;
	String							defaultPath;
	/**
	 * Called without a null check by done and by the picture service's onSuccess, so it must be
	 * set before either can run.
	 */
	Callback<File>					callback;
	Map<String, String>				fileIcons		= new HashMap<String, String>();
	/**
	 * Created lazily by whichever of the three start methods runs first, then shared by all three.
	 */
	ImportPictureService			importPictureService;
	Button							pictureButton;
	Button							camButton;
	private static final int		CAPTURE_PHOTO_REQUEST_CODE	= 0;
	public String					actionLable;
	/**
	 * Text put on the done button by each go call.
	 */
	public String					actionLabel		= "确 定";
	TextView						pathTextView;
	/**
	 * In save mode files are dimmed and cannot be marked, and done returns the current directory.
	 */
	boolean							saveMode;
	String							title;
	View							viewGroup;
	/**
	 * Each breadcrumb's tag is its path relative to the external storage root, so prefixing the
	 * root rebuilds the absolute directory.
	 */
	View.OnClickListener			onPathItemClickListener	= new View.OnClickListener() {
		@Override public void onClick(View v) {
			String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			String path = sdRoot + v.getTag();
			File file = new File(path);
			go(file);
		}
	};

	/**
	 * The service's onSuccess shrinks the delivered file, rewrites it in place as PNG, passes it
	 * to callback and closes the dialog.
	 */
	protected void startCipAction(final File file) {
		if (importPictureService == null) {
			importPictureService = new ImportPictureService(getActivity()) {
				public void onSuccess(java.io.File file) {
					// 480 and 480 are passed as the size bounds for decoding; the PNG is then
					// written over the same file.
					Bitmap bitmap = BitmapUtils.decodeSampledBitmapFrom(file.getAbsolutePath(), 480, 480);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG,100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					callback.result(file);
					dismiss();
					super.onSuccess(file);
				};
			};
		}
		importPictureService.cropImage(file);
	}

	/**
	 * The service setup is the same as in startCipAction; only the final call differs.
	 */
	protected void startPicture() {
		if (importPictureService == null) {
			importPictureService = new ImportPictureService(getActivity()) {
				public void onSuccess(java.io.File file) {
					Bitmap bitmap = BitmapUtils.decodeSampledBitmapFrom(file.getAbsolutePath(), 480, 480);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG,100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					callback.result(file);
					dismiss();
					super.onSuccess(file);
				};
			};
		}
		importPictureService.selectAlbum();
	}

	protected void startCam() {
		if (importPictureService == null) {
			importPictureService = new ImportPictureService(getActivity()) {
				public void onSuccess(java.io.File file) {
					Bitmap bitmap = BitmapUtils.decodeSampledBitmapFrom(file.getAbsolutePath(), 480, 480);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG,100, new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					callback.result(file);
					dismiss();
					super.onSuccess(file);
				};
			};
		}
		importPictureService.selectCamera();
	}

	public FileSelectablePanel() {
	}

	public FileSelectablePanel(String title, String defaultPath, String filter) {
		this.filters = filter;
		this.title = title;
		// A null default path becomes "", which go(String) resolves to the external storage root
		// itself.
		this.defaultPath = defaultPath == null ? "" : defaultPath;
		System.out.println("filters : " + filter + " path: " + defaultPath);
	}

	public void setCallback(Callback<File> callback) {
		this.callback = callback;
	}

	public void setDisplayFiles(boolean displayFiles) {
		this.displayFiles = displayFiles;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Long titles go through shortText: at 20, a 30-character title keeps its first 10
		// characters, then "...", then its last 5.
		dialog.setTitle(title != null ? shortText(title, 20) : "选择文件");
		return dialog;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		float left_offset = 0;
		// This runs after onCreateView, so the buttons exist. The icons shift 36 to the right
		// unless filters lists all of .png, .jpg, .bmp, .gif and .svg; null filters also give 36.
		if (filters == null || !filters.contains(".png") || !filters.contains(".jpg") || !filters.contains(".bmp")
				|| !filters.contains(".gif") || !filters.contains(".svg")) left_offset = 36;
		FontDrawable camIcon = new FontIconDrawable(
				"icon://MATERIAL_DESIGNI_ICONS.icon/uea3d/20DP");
		// Each icon is also raised by half the default icon size.
		camIcon.bound().offset(left_offset, -FontDrawable.defaultSize / 2);
		camButton.setCompoundDrawables(camIcon, null, null, null);
		FontDrawable pictureIcon = new FontDrawable(
				"icon://MATERIAL_DESIGNI_ICONS.icon/uea4a/20DP");
		pictureIcon.bound().offset(left_offset, -FontDrawable.defaultSize / 2);
		pictureButton.setCompoundDrawables(pictureIcon, null, null, null);
		FontDrawable backIcon = new FontDrawable(
				"icon://MATERIAL_DESIGNI_ICONS.icon/ue844/20DP");
		backIcon.bound().offset(left_offset, -FontDrawable.defaultSize / 2);
		backButton.setCompoundDrawables(backIcon, null, null, null);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewGroup = inflater.inflate(R.layout.file_selected_panel, null);
		listView = (ListView) viewGroup.findViewById(R.id.listview);
		pathViews = (ViewGroup) viewGroup.findViewById(R.id.path_views);
		backButton = (Button) viewGroup.findViewById(R.id.back);
		camButton = (Button) viewGroup.findViewById(R.id.cam);
		pictureButton = (Button) viewGroup.findViewById(R.id.picture);
		doneButton = (Button) viewGroup.findViewById(R.id.done);
		// Camera and album stay hidden until go finds an image filter.
		camButton.setVisibility(View.GONE);
		pictureButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back climbs one directory level, and closes the dialog once there is no parent.
				if (current != null && current.getParentFile() != null) {
					go(current.getParentFile());
				} else
					dismiss();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Save or directory mode returns the shown directory. A marked .png, .jpg, .gif or
				// .jpeg goes to cropping, and the dialog stays open until the service delivers the
				// result. With nothing marked, the dialog closes without calling back.
				if (saveMode || !displayFiles) callback.result(current);
				else if (selected != null) {
					String file = selected.getName();
					if (file.endsWith(".png") || file.endsWith(".jpg") || file.endsWith(".gif") || file.endsWith(".jpeg") ) {
						startCipAction(selected);
						return;
					}
					else callback.result(selected);
				}
				dismiss();
			}
		});
		camButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCam();
			}
		});
		pictureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPicture();
			}
		});
		// Posting defers the first go until the view is attached, after onActivityCreated has set
		// the icons.
		viewGroup.post(this);
		return viewGroup;
	}

	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		System.out.println(" onActivityResult ");
		// Forwards results so that a pending album, camera or crop request can finish in the
		// picture service.
		if (importPictureService != null) importPictureService.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override public void run() {
		go(defaultPath);
	}

	public void go(final File dir) {
		Log.i("fileselect", "go " + dir);
		current = dir;
		final String[] filterValues = filters != null ? filters.split(",") : null;
		doneButton.setText(actionLabel);
		// Done is enabled up front only in directory or save mode; otherwise marking a file
		// enables it.
		if (!displayFiles) {
			doneButton.setEnabled(true);
		}
		// The image buttons appear only outside save mode, when filters includes .png, .jpg, .bmp
		// and .gif. Unlike the icon offset check, .svg is not required here.
		if (saveMode) {
			doneButton.setEnabled(true);
		} else if (filters != null && filters.contains(".png") && filters.contains(".jpg") && filters.contains(".bmp")
				&& filters.contains(".gif")) {
			pictureButton.setVisibility(View.VISIBLE);
			camButton.setVisibility(View.VISIBLE);
		}
		String path = dir.getAbsolutePath();
		String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		String relativePath = path.replace(sdRoot, "");
		pathViews.removeAllViews();
		// Example: root /storage/emulated/0 and dir /storage/emulated/0/Download/a give
		// "/Download/a", which splits to ["", "Download", "a"]. Length 3 adds the home icon, then
		// the crumbs " / Download" tagged "/Download" and " / a" tagged "/Download/a". At the root
		// itself the split is [""], so there is neither an icon nor any crumbs.
		String[] paths = relativePath.split("/");
		if(paths.length>1){
			FontDrawable homeIcon = new FontDrawable("icon://ICON_BIAOZHUN.icon/ue693");
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageDrawable(homeIcon);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			// The icon cell is 18 times the DP_1 dimension on each side.
			float dp=getActivity().getResources().getDimension(R.dimen.DP_1);
			pathViews.addView(imageView, (int) (18*dp), (int) (18*dp));
		}
		StringBuffer sub = new StringBuffer();
		for (String p : paths) {
			if (p.length() > 0) {
				ViewGroup pathView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.path_item, null);
				TextView pathText=(TextView) pathView.findViewById(R.id.item_text);
				pathText.setText(" / " + p);
				pathViews.addView(pathView);
				// sub accumulates the segments, so each crumb's tag is the path up to and
				// including that crumb.
				sub.append("/" + p);
				pathView.setTag(sub.toString());
				pathView.setOnClickListener(onPathItemClickListener);
			}
		}

		files = dir.listFiles(new FileFilter() {
			@Override public boolean accept(java.io.File f) {
				// Names starting with "." or "_" are always hidden and directories are always
				// listed. Files are listed only when displayFiles is set and, if there are
				// filters, the lowercased name ends with one of them.
				boolean hidden = f.getName().startsWith(".") || f.getName().startsWith("_");
				
				if (hidden) return false;
				if (f.isDirectory()) return true;
				if (!displayFiles) return false;
				if (filterValues == null || filterValues.length <= 0) { return true; }
				boolean ok = false;
				for (String fileType : filterValues) {
					if (f.getName().toLowerCase().endsWith(fileType)) {
						ok = true;
					}
				}
				return ok;
			}
		});
		// listFiles gives null when dir is not a readable directory, and the dialog then closes.
		if (files == null) {
			dismiss();
			return;
		}
		selectedables = new boolean[files.length];
		// files first, then directories, each group by name
		Arrays.sort(files, new Comparator<File>() {
					@Override public int compare(File file1, File file2) {
						if (file1.isFile() && file2.isFile()) { return file1.getName().compareTo(file2.getName()); }
						if (!file1.isFile() && !file2.isFile()) { return file1.getName().compareTo(file2.getName()); }
						if (file1.isFile()) return -1;
						else if (!file1.isFile()) return 1;
						return 0;
					}
				});
		// A new adapter is installed on every go, so the observer methods never need to report
		// changes.
		listView.setAdapter(new ListAdapter() {
			// Toggles the mark at the index stored as the action icon's id. Marking sets selected
			// and enables done, while unmarking only swaps the icon.
			View.OnClickListener	onClickListener	= new View.OnClickListener() {
														@Override public void onClick(View v) {
															ImageView imageView = (ImageView) v;
															int index = imageView.getId();
															selectedables[index] = !selectedables[index];
															boolean selectedable = selectedables[index];
															if (selectedable) {
																selected = files[index];
																doneButton.setEnabled(true);
															}
															imageView.setImageDrawable(new FontDrawable(
																	selectedable ? "icon://FONTAWESOME_WEBFONT.icon/uf058"
																			: "icon://ICON_BIAOZHUN.icon/ue935"));
														}
													};
			// Directory rows carry their index as the view id; clicking one navigates into it.
			View.OnClickListener	onItemClickListener	= new View.OnClickListener() {
															@Override public void onClick(View v) {
																int index = v.getId();
																File dir = files[index];
																go(dir);
															}
														};

			@Override public boolean areAllItemsEnabled() {
				return false;
			}

			// Rows report as disabled, so clicks reach only the listeners set on the row and on
			// its action icon.
			@Override public boolean isEnabled(int position) {
				return false;
			}

			@Override public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override public void unregisterDataSetObserver(DataSetObserver observer) {
			}

			@Override public int getCount() {
				return files.length;
			}

			@Override public Object getItem(int position) {
				return position;
			}

			@Override public long getItemId(int position) {
				return position;
			}

			@Override public boolean hasStableIds() {
				return false;
			}

			@Override public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row; convertView is not reused.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.file_item, null);
				File file = files[position];
				TextView itemText = (TextView) view.findViewById(R.id.item_text);
				itemText.setText(shortText(file.getName(), 24));
				boolean marked = selectedables[position];
				FontDrawable itemIcon = new FontDrawable(file.isFile() ? "icon://FONTAWESOME_WEBFONT.icon/uf0f6/#ff2089FF"
						: "icon://FONTAWESOME_WEBFONT.icon/uf114/#FFAF6002");
				// Files get one of two action icons according to their mark; directories get one
				// icon in file mode and the unmarked icon in directory mode.
				FontDrawable itemActionIcon = new FontDrawable(file.isFile() ? (marked
						? "icon://FONTAWESOME_WEBFONT.icon/uf058" : "icon://ICON_BIAOZHUN.icon/ue935")
						: (displayFiles ? "icon://FONTAWESOME_WEBFONT.icon/uf105":"icon://ICON_BIAOZHUN.icon/ue935"));

				itemIcon.bound().offsetTo(5, 5);
				itemActionIcon.bound().offsetTo(0, 3);
				ImageView image = (ImageView) view.findViewById(R.id.item_icon);
				ImageView actionImage = (ImageView) view.findViewById(R.id.item_enter_icon);
				String name = file.getName().toLowerCase();
				// Names ending in .jpg, .png or gif get a 96 by 96 thumbnail; if decoding fails,
				// the type icon is used instead.
				if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith("gif")) {
					try {
						image.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFd(file.getAbsolutePath(), 96, 96));
					} catch (Exception e) {
						Log.i("ll", file.getAbsolutePath());
						image.setImageDrawable(itemIcon);
						e.printStackTrace();
					}
				} else
					image.setImageDrawable(itemIcon);
				actionImage.setImageDrawable(itemActionIcon);
				if (file.isFile()) {
					// Outside save mode the action icon toggles the mark and finds its index
					// through setId(position).
					if (!saveMode) {
						actionImage.setOnClickListener(onClickListener);
						actionImage.setId(position);
					} else {
						// In save mode files are dimmed with black at alpha 0x55 and cannot be
						// marked.
						int color = 0x55000000;
						itemIcon.setColor(color);
						itemText.setTextColor(color);
						actionImage.setVisibility(View.GONE);
					}
				} else {
					// In directory mode a directory's action icon also gets the marking listener.
					if (!displayFiles) {
						actionImage.setOnClickListener(onClickListener);
						actionImage.setId(position);
					}
					if(saveMode) actionImage.setVisibility(View.GONE);
					else actionImage.setVisibility(View.INVISIBLE);
					// Whole directory rows navigate in every mode.
					view.setId(position);
					view.setOnClickListener(onItemClickListener);
				}
				return view;
			}

			@Override public int getItemViewType(int position) {
				return 1;
			}

			@Override public int getViewTypeCount() {
				return 1;
			}

			@Override public boolean isEmpty() {
				return false;
			}

		});
	}

	/**
	 * Keeps the first maxLength - 10 characters, then "...", then the last 5. At 24, a
	 * 30-character name becomes 14 + 3 + 5 = 22 characters. maxLength must be at least 10.
	 */
	protected String shortText(String path, int maxLength) {
		if (path.length() > maxLength) {
			path = path.substring(0, maxLength - 10) + "..." + path.substring(path.length() - 5);
		}
		return path;
	}

	/**
	 * Read by go, by the rows and by the done button, so it should be set before the panel is
	 * shown.
	 */
	public void setSaveMode(boolean saveMode) {
		this.saveMode = saveMode;
	}

	public void go(String path) {
		// path is appended directly to the storage root, so it needs a leading "/". A missing
		// directory is created before listing.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
		if (!dir.exists()) dir.mkdirs();
		go(dir);
	}

}
