/*
 * Collects one group of leftover paths tied to a package, with its size, file and folder counts,
 * related package names, image and video sets, and a database key. The paths are kept twice, as
 * the pathSet list and as the path display string joined by ";\n", and appendPath, setPath and
 * setPaths update both together. clone copies the collections so a clone can be changed without
 * touching the original.
 */
package app.clean.residue;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CleanResidueBean implements Cloneable {
    public String appName;
    public int fileCount;
    public int folderCount;
    public ArrayList<String> pathSet = new ArrayList<>();
    /**
     * Joined form of pathSet; assigning this public field directly leaves pathSet out of step with
     * it.
     */
    public String path;
    public String pathId;
    public String packageName;
    public long size;
    public HashSet<String> pkgNameSet;
    public HashSet<String> imageSet;
    public HashSet<String> videoSet;
    /**
     * Stays null until setDbKey is called; the encrypted store sets it to the decrypted path.
     */
    public String dbKey = null;

    public CleanResidueBean() {
        this.videoSet = new HashSet<>();
        this.imageSet = new HashSet<>();
        this.pkgNameSet = new HashSet<>();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the first path is stored bare. Example:
     * appending "a" then "b" gives path "a;\nb" and pathSet [a, b]; appending the same path twice
     * keeps both copies.
     */
    public void appendPath(String path) {
        if (TextUtils.isEmpty(this.path)) {
            this.path = path;
        } else {
            this.path += ";\n" + path;
        }
        this.pathSet.add(path);
    }

    /**
     * Each of the four collections is rebuilt, while the String elements are shared and scalar
     * fields are copied by value. Cloneable is implemented, so the catch never runs.
     */
    @Override
    public CleanResidueBean clone() {
        CleanResidueBean cleanResidueBean = null;
        try {
            cleanResidueBean = (CleanResidueBean) super.clone();
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.addAll(this.pathSet);
            cleanResidueBean.pathSet = arrayList;
            HashSet<String> hashSet = new HashSet<>();
            hashSet.addAll(this.pkgNameSet);
            cleanResidueBean.pkgNameSet = hashSet;
            HashSet<String> hashSet2 = new HashSet<>();
            hashSet2.addAll(this.videoSet);
            cleanResidueBean.videoSet = hashSet2;
            HashSet<String> hashSet3 = new HashSet<>();
            hashSet3.addAll(this.imageSet);
            cleanResidueBean.imageSet = hashSet3;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cleanResidueBean;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Returns the live list, so edits through it change pathSet but not the path string.
     */
    public List<String> getPathSet() {
        return this.pathSet;
    }

    public long getSize() {
        return this.size;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Replaces all earlier paths with one; unlike appendPath, a null argument is stored as-is,
     * both in path and as a null list entry.
     */
    public void setPath(String path) {
        this.pathSet.clear();
        this.pathSet.add(path);
        this.path = path;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    /**
     * Resets path to "" rather than null, so an empty collection leaves path "" and pathSet empty;
     * otherwise each element goes through appendPath in iteration order.
     */
    public void setPaths(Collection<String> collection) {
        this.pathSet.clear();
        this.path = "";
        for (String str : collection) {
            appendPath(str);
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "CleanResidueBean{mPathId='" + this.pathId + '\'' + ", mDBKey='" + this.dbKey + '\'' + ", mPackageName='" + this.packageName + '\'' + ", mPkgNameSet=" + this.pkgNameSet + ", mAppName='" + this.appName + '\'' + ", mPath='" + this.path + '\'' + ", mPathSet=" + this.pathSet + ", mSize=" + this.size + ", mFolderCount=" + this.folderCount + ", mFileCount=" + this.fileCount + ", mVideoSet=" + this.videoSet + ", mImageSet=" + this.imageSet + '}';
    }
}
