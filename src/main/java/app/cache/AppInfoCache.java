/*
 * Keeps an in-memory map from package name to AppItemInfo for installed packages. The map is
 * filled on a background thread when the single instance is first created. Each entry is built
 * from PackageManager data through PackageUtils, including the system-app flag and the display
 * label. The onPackage methods and updateEnabledState keep the map in step with install, removal,
 * change and enable events, and callers read it through getAppInfo and containsPackage.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.ArrayMap;

import app.AppEventRecorder;
import app.clean.residue.AppItemInfo;
import app.core.AppHolder;
import app.device.monitor.LogUtils;
import app.util.PackageUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已安装软件信息容器
 */

public class AppInfoCache {

	/**
	 * A concurrent map, because the loader thread writes it while callers on other threads read
	 * and update it.
	 */
	private Map<String, AppItemInfo> appInfoMap = new ConcurrentHashMap<String, AppItemInfo>();

	private Context context;

	private static AppInfoCache instance;
	
	/**
	 * Creates the instance lazily from AppHolder.application. The first call starts the full load,
	 * so lookups made right after it find nothing until that thread has finished.
	 */
	public static AppInfoCache getInstance() {
		if (AppInfoCache.instance == null) {
			AppInfoCache.instance = new AppInfoCache(AppHolder.application);
		}
		return AppInfoCache.instance;
	}

	private AppInfoCache(Context ctx) {
		this.context = ctx.getApplicationContext();
		loadAllAppInfos();
	}

	/**
	 * Returns null for a missing package or package name. The stored package name is trimmed, and
	 * the label is then looked up again using the trimmed name.
	 */
	private AppItemInfo buildAppInfo(PackageInfo pkg) {
		if (pkg == null || pkg.packageName == null) {
			return null;
		}
		AppItemInfo app = new AppItemInfo();
		app.setPackageName(pkg.packageName.trim());
		// 是否为系统应用
		boolean isSys = PackageUtils.isSystemApp(pkg.applicationInfo);
		app.setEnable(pkg.applicationInfo.enabled);
		app.setVersionName(pkg.versionName);
		app.setVersionCode(pkg.versionCode);
		app.setFirstInstallTime(pkg.firstInstallTime);
		app.setLastUpdateTime(pkg.lastUpdateTime);
		app.setSysApp(isSys);

		app.setAppName(PackageUtils.getAppLabelByPackage(context,app.getPackageName()));
		return app;
	}

	// 加载单个应用信息
	private AppItemInfo loadAppInfo(String pkgName) {
		PackageInfo pkg = PackageUtils.getPackageInfo(context, pkgName);
		AppItemInfo app = buildAppInfo(pkg);
		return app;
	}

	/**
	 * 获取指定包名的应用信息
	 */
	public AppItemInfo getAppInfo(String pkgName) {
		return appInfoMap.get(pkgName);
	}

	/**
	 * 加载所有已安装应用
	 */
	public void loadAllAppInfos() {
		// Builds the new contents in a separate ArrayMap and only then swaps them into the shared
		// map, so entries are never added to the live map one by one during a reload. Packages for
		// which buildAppInfo returns null are left out.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, AppItemInfo> tempMap = new ArrayMap<String, AppItemInfo>();
				List<PackageInfo> packageInfos = PackageUtils.getInstalledPackages(context);
				if (packageInfos != null && packageInfos.size() >= 1) {
					for (PackageInfo pkg : packageInfos) {
						AppItemInfo app = buildAppInfo(pkg);
						if(app!=null)
							tempMap.put(app.getPackageName(), app);
					}
				}
				appInfoMap.clear();
				appInfoMap.putAll(tempMap);
			}
		}).start();
	}
	
	public boolean containsPackage(String packageName) {
		return appInfoMap.containsKey(packageName);
	}

	public void onPackageAdded(String packageName) {
		AppItemInfo appInfo = loadAppInfo(packageName);
		if (appInfo == null) {
			LogUtils.logDebug("CoreFunc","onEventBackgroundThreadPackageAdded mAppInfoMap.isEmpty: "+ packageName);
			return;
		}
		appInfoMap.put(packageName, appInfo);
		appInfo.setAppName(PackageUtils.getAppLabelByPackage(context, appInfo.getPackageName()));
	}

	public void onPackageRemoved(String packageName) {
		// Nothing is recorded while the map is still empty, for example before the first load has
		// finished.
		if (appInfoMap.isEmpty()) {
			LogUtils.logDebug("CoreFunc","onEventBackgroundThreadPackageRemoved mAppInfoMap.isEmpty: "+ packageName);
			return;
		}
		// The removal is recorded with the cached entry before that entry is dropped, since the
		// info is gone afterwards. The entry passed along is null if the package was never cached.
		AppEventRecorder.getInstance().recordRemoval(packageName, appInfoMap.get(packageName));
		appInfoMap.remove(packageName);
	}

	public void onPackageChanged(String packageName) {
		// The old entry is dropped first, so if the package can no longer be read, the map ends up
		// without it.
		appInfoMap.remove(packageName);
		AppItemInfo appInfo = loadAppInfo(packageName);
		if (appInfo == null) {
			return;
		}
		appInfoMap.put(packageName, appInfo);
		appInfo.setAppName(PackageUtils.getAppLabelByPackage(context, appInfo.getPackageName()));
	}

	/**
	 * Refreshes only packages already in the map. Any failure while rereading the package is
	 * caught and printed.
	 */
	public void updateEnabledState(String packageName){
		try{
		AppItemInfo info = appInfoMap.get(packageName);
			if(info==null)
				return;
			PackageInfo pkg = PackageUtils.getPackageInfo(context, packageName);
			info.setEnable(pkg.applicationInfo.enabled);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
