/*
 * Caches app icons as PNG files named by package name in an icon folder on external storage, and
 * reads them back as Drawables. requestIcon saves one icon on a background thread unless a file
 * with that name already exists. refreshIcons brings the folder in line with the installed user
 * apps. The class also holds a static current AppItemInfo that other code can set and read.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import app.clean.residue.AppItemInfo;
import app.core.AppHolder;

import java.io.File;
import java.util.List;

public class IconCache {
	private static AppItemInfo currentAppInfo;
	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	private final static String baseDirectory=Environment.getExternalStorageDirectory().getPath()+File.separator+"WifiManager";
	private String iconDirectory= baseDirectory +File.separator+"icon";

	public IconCache() {
	 
	}

	/**
	 * Uses ARGB_8888 unless the drawable reports itself as opaque, in which case RGB_565 is used.
	 * A non-positive intrinsic size, as a color drawable reports, is replaced by 2 pixels, because
	 * a bitmap cannot be created with a zero or negative size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {  
		  int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
		  int height = drawable.getIntrinsicHeight();  
		  Bitmap.Config config =  drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;   // 取drawable的颜色格式
		  if(width<=0){
			  width=2;
		  }

		if (height<=0) {
			height=2;
		}
		  Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
		  Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
		  drawable.setBounds(0, 0, width, height);  
		  drawable.draw(canvas);      // 把drawable内容画到画布中
		  return bitmap;  
	}  

	public static AppItemInfo getCurrentAppInfo() {
		return currentAppInfo;
	}

	public static void setCurrentAppInfo(AppItemInfo appInfo) {
		IconCache.currentAppInfo = appInfo;
	}

	/**
	 * The existence check runs on the caller's thread and lists the whole folder. Only loading and
	 * saving the icon happen on the new thread.
	 */
	public void requestIcon(final String packageName) {
		List<String> iconNames = loadIconNames();
		if (containsName(iconNames, packageName)) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Drawable icon = PackageUtils.getAppIcon(AppHolder.application,packageName);
					saveIconFile(icon,packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void clearCache() {
		IconFileStore.deleteDirectory(iconDirectory);
	}

	/**
	 * Returns whatever Drawable.createFromPath gives for the file, which is null when no icon has
	 * been saved for that package.
	 */
	public Drawable getIconDrawable(String packageName) {
		Drawable result = Drawable.createFromPath(iconDirectory + File.separator + packageName);
		return result;
	}

	private List<String> loadIconNames() {
		return IconFileStore.listFileNames(iconDirectory);
	}

	/**
	 * Exceptions, such as a null list, are caught, and the name is then reported as not found.
	 */
	private boolean containsName(List<String> list, String name) {
		boolean result = false;
		try {
			for (String item : list) {
				if (name.equals(item)) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void saveAllIcons(List<PackageInfo> packageInfos) {
		for (PackageInfo packageInfo : packageInfos) {
			Drawable drawable = packageInfo.applicationInfo.loadIcon(AppHolder.application.getPackageManager());
			saveIconFile(drawable, packageInfo.packageName);
		}
	}

	private void saveIconFile(Drawable drawable, String packageName) {
		Bitmap image = drawableToBitmap(drawable);
		IconFileStore.saveBitmap(image, iconDirectory + File.separator + packageName, Bitmap.CompressFormat.PNG, 70);
	}

	public void refreshIcons() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<PackageInfo> packageInfos = PackageUtils.getUserApps(AppHolder.application);
					List<String> iconNames = loadIconNames();
					if (iconNames != null) {
						// With more user apps than icon files, only the missing icons are saved.
						// Otherwise the folder is wiped and rebuilt only if it holds at least 10
						// more files than there are apps, for example 25 files for 15 apps.
						if (packageInfos.size() > iconNames.size()) {
							for (PackageInfo packageInfo : packageInfos) {
								String packageName = packageInfo.packageName;
								if (!containsName(iconNames, packageName)) {
									Drawable drawable = packageInfo.applicationInfo.loadIcon(AppHolder.application.getPackageManager());
									saveIconFile(drawable, packageInfo.packageName);
								}
							}
						} else {
							// 缓存的图标比应用多出较多时，清空后重建
							if ((iconNames.size() - packageInfos.size()) >= 10) {
								clearCache();
								saveAllIcons(packageInfos);
							}
						}
					} else {
						// A null listing saves the icon of every user app.
						saveAllIcons(packageInfos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
