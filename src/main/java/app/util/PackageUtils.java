/*
 * Static helpers over PackageManager for reading package info, labels and icons, listing installed
 * and user packages, and classifying system apps. Most lookups catch their exceptions, print them
 * and fall back to null, an empty string, an empty list or the current time instead of throwing.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class PackageUtils {
	public static Set<String> packageNames = new HashSet<String>();
	public static int packageCount = 0;

	/**
	 * A null PackageInfo gives an empty string, so getAppLabelByPackage returns "" for a package
	 * that cannot be found.
	 */
	public static String getAppLabel(Context context, PackageInfo pi) {
		if (pi != null) {
			return pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
		}
		return "";
	}

	public static String getAppLabelByPackage(Context context, String pkgName) {
		PackageInfo pi = getPackageInfo(context, pkgName);
		return getAppLabel(context,pi);
	}

	/**
	 * Flags 0 request only the basic package fields. Any failure, including an unknown package
	 * name, is printed and gives null.
	 */
	public static PackageInfo getPackageInfo(Context context,String packageName) {
		try {
			PackageManager pkManager = context.getPackageManager();
			return pkManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * Returns null for a null name or an unknown package. Only NameNotFoundException is caught
	 * here.
	 */
	public static Drawable getAppIcon(Context context,String packageName) {
		if(packageName != null){
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pkg = pm.getPackageInfo(packageName, 0);
				return pkg.applicationInfo.loadIcon(pm);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}

	/**
	 * Accepts file names made only of ASCII digits, such as "1234".
	 */
	static final FilenameFilter numericNameFilter = new FilenameFilter() {
		Pattern pattern = Pattern.compile("^[0-9]+$");

		@Override
		public boolean accept(File dir, String name) {
			return pattern.matcher(name).matches();
		}
	};

	/**
	 * Keeps packages without FLAG_SYSTEM, and also system packages that carry
	 * FLAG_UPDATED_SYSTEM_APP. So an updated preinstalled app counts as a user app here, while
	 * isSystemApp still treats it as system. A null context gives an empty list, and a failure
	 * partway returns the list built so far.
	 */
	public static ArrayList<PackageInfo> getUserApps(Context context) {
		ArrayList<PackageInfo> userApps = new ArrayList<PackageInfo>();
		if (context == null)
			return userApps;
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> mInstalledPackages = pm.getInstalledPackages(0);
			for (int i = 0; i < mInstalledPackages.size(); i++) {
				PackageInfo pInfo = mInstalledPackages.get(i);
				int flags = pInfo.applicationInfo.flags;
				// 去除系统应用
				if ((flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					userApps.add(pInfo);
				} else if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					userApps.add(pInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userApps;
	}
	
	/**
	 * Catches Throwable, so even errors from the package manager leave the caller with an empty
	 * list rather than null.
	 */
	public static List<PackageInfo> getInstalledPackages(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = null;
		try {
			packageInfos = packageManager.getInstalledPackages(0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (packageInfos == null) {
			packageInfos = new ArrayList<PackageInfo>();
		}
		return packageInfos;
	}

	/**
	 * Either flag makes a package count as system. A null ApplicationInfo gives false.
	 */
	public static boolean isSystemApp(ApplicationInfo appInfo) {
		boolean isSystem = false;
		if (appInfo != null) {
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				isSystem = true;
			}
		}
		return isSystem;
	}

	/**
	 * The package's first install time, or the current time when it cannot be read.
	 */
	public static long getFirstInstallTime(Context context) {
		// Reads the calling app's own package, taken from the context, not any other package.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}
}
