/*
 * Holds a versioned list of live channels, each with ids, a name, a logo, a comma-separated
 * category string and a list of stream URLs with definition data. getCategoryList splits the
 * category string into a list on first use and caches it. setCategory clears that cache so the
 * next call rebuilds the list from the new string. hasHd scans the stream list for any entry whose
 * definitionType is 1 or more.
 */
package me.belnovo.zhibo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IPTVChannelInfo implements Serializable {
  private List<chns> channels;
  private int version;

  public List<chns> getChns() {
    return channels;
  }

  public int getVersion() {
    return version;
  }

  public void setChns(List<chns> channels) {
    this.channels = channels;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public static class chns implements Serializable {

    private String cid;
    private String ctyId;
    private String name;
    private String logo;
    private String category;
    private List<urls> urls;
    private List<String> categoryList;

    public String getCategory() {
      return category;
    }

    /**
     * Builds the list lazily and keeps it, so later calls return the same list object until
     * setCategory resets it; a null category yields an empty list.
     */
    public List<String> getCategoryList() {
      if (categoryList == null) {
        categoryList = new ArrayList<>();
        if (category != null) {
          // Example: "news,,sports" splits into "news", "", "sports"; the empty piece is skipped,
          // giving [news, sports].
          String[] arr = category.split(",");
          for (int i = 0; i < arr.length; i++) {
            if (!TextUtils.isEmpty(arr[i]))
              categoryList.add(arr[i]);
          }
        }
      }
      return categoryList;
    }

    public String getCid() {
      return cid;
    }

    public String getCtyId() {
      return ctyId;
    }

    public String getLogo() {
      return logo;
    }

    public String getName() {
      return name;
    }

    public List<urls> getUrls() {
      return urls;
    }

    /**
     * Returns true at the first URL with definitionType of 1 or higher; a null or empty URL list,
     * or all entries at 0 or below, give false.
     */
    public boolean hasHd() {
      if (urls != null) {
        for (urls url : urls) {
          if (url.definitionType >= 1)
            return true;
        }
      }
      return false;
    }

    public void setCategory(String category) {
      this.category = category;
      // Dropping the cached list keeps getCategoryList in step with category; without it the list
      // built from the old string would keep being returned.
      this.categoryList = null;
    }

    public void setCid(String cid) {
      this.cid = cid;
    }

    public void setCtyId(String ctyId) {
      this.ctyId = ctyId;
    }

    public void setLogo(String logo) {
      this.logo = logo;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setUrls(List<urls> urls) {
      this.urls = urls;
    }

    /**
     * categoryList prints as null until getCategoryList has been called at least once.
     */
    @Override
    public String toString() {
      return "chns{" +
          "cid='" + cid + '\'' +
          ", ctyId='" + ctyId + '\'' +
          ", name='" + name + '\'' +
          ", logo='" + logo + '\'' +
          ", category='" + category + '\'' +
          ", urls=" + urls +
          ", categoryList=" + categoryList +
          '}';
    }

    /**
     * One stream of a channel; definitionType is the number hasHd compares against 1.
     */
    public static class urls implements Serializable {

      private String url;
      private int definitionType;
      private String definition;
      private String sourceId;
      private String source;

      public String getDefinition() {
        return definition;
      }

      public int getDefinitionType() {
        return definitionType;
      }

      public String getSource() {
        return source;
      }

      public String getSourceId() {
        return sourceId;
      }

      public String getUrl() {
        return url;
      }

      public void setDefinition(String definition) {
        this.definition = definition;
      }

      public void setDefinitionType(int definitionType) {
        this.definitionType = definitionType;
      }

      public void setSource(String source) {
        this.source = source;
      }

      public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
      }

      public void setUrl(String url) {
        this.url = url;
      }
    }
  }
}
