/*
 * Merges residue path records from EncryptedResidueStore with localized app names and indexes them
 * in two caller-supplied maps, one keyed by package name and one keyed by path. The store is
 * fetched once, when the singleton is built. collectLocalizedItems returns false when the store or
 * either of its data sets is missing or empty.
 */
package app.localization;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.clean.residue.CleanResidueBean;
import app.clean.storage.EncryptedResidueStore;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class LocalizedItemLoader {
	private Context context;
	private static LocalizedItemLoader instance;
	private EncryptedResidueStore dataSource;

	private LocalizedItemLoader(Context ctx) {
		this.context = ctx.getApplicationContext();
		initDataSource();
	}

	public static synchronized LocalizedItemLoader getInstance(Context ctx) {
		if (LocalizedItemLoader.instance == null) {
			LocalizedItemLoader.instance = new LocalizedItemLoader(ctx);
		}
		return LocalizedItemLoader.instance;
	}

	/**
	 * Names are looked up first by "package#locale", using Locale.getDefault() (for example
	 * "com.x#en_US"), and then by "package#zz_ZZ". Records that match neither key are skipped
	 * entirely.
	 */
	public boolean collectLocalizedItems(ArrayMap<String, CleanResidueBean> packageNameMap,
										 ArrayMap<String, ArrayList<CleanResidueBean>> pathMap) {
		if (dataSource == null)
			return false;
		ArrayList<CleanResidueBean> residueBeans = dataSource.loadResiduePaths();
		Map<String, String> residueNames = dataSource.loadLangNames();
		if (residueBeans == null || residueBeans.isEmpty()
				|| residueNames == null || residueNames.isEmpty())
			return false;
		for (CleanResidueBean bean : residueBeans) {
			String key = bean.getPackageName()+"#"+ Locale.getDefault().toString();
			if (residueNames.containsKey(key)) {
				bean.setAppName(residueNames.get(key));
			} else {// 去掉地区限制
				key = bean.getPackageName() +"#zz_ZZ";
				if (residueNames.containsKey(key)) {
					bean.setAppName(residueNames.get(key));
				} else {
					continue;
				}
			}
			// The first bean kept for a package is stored as it is. Later paths for that package
			// are appended to that same object, which is also in pathMap.
			if (packageNameMap.containsKey(bean.getPackageName())) {
				CleanResidueBean tempBean = packageNameMap.get(bean.getPackageName());
				if (tempBean != null) {
					tempBean.appendPath(bean.getPath());
				}
			} else {
				packageNameMap.put(bean.getPackageName(), bean);
			}

			String path = bean.getPath();
			// Every kept record is added to the list for its path, unless the path is empty.
			if (!TextUtils.isEmpty(path)) {
				if (pathMap.containsKey(path)) {
					ArrayList<CleanResidueBean> tempBeans = pathMap.get(path);
					if (tempBeans != null) {
						tempBeans.add(bean);
					}
				} else {
					ArrayList<CleanResidueBean> tempBeans = new ArrayList<CleanResidueBean>();
					tempBeans.add(bean);
					pathMap.put(path, tempBeans);
				}
			}
		}
		return true;
	}

	private void initDataSource() {
		dataSource = EncryptedResidueStore.getInstance(this.context);
	}
}
