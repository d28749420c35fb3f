/*
 * Groups programs into named sections: the outer list holds sections, each with a name and its
 * programList, and each program carries typeId, programId, name, thumb and title.
 * SubCateWithProgramList reuses the same program type for one sub-category, pairing a program list
 * with filter choices held as string arrays. Only the nested types implement Serializable. The
 * outer DianboBean does not, so its parts can be passed through Java serialization on their own
 * but the whole object cannot.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.List;

public class DianboBean {

  private List<list> list;

  public List<list> getList() {
    return list;
  }

  public void setList(List<list> list) {
    this.list = list;
  }

  @Override
  public String toString() {
    return "DianboBean{" +
        "list=" + list +
        '}';
  }

  /**
   * A named section and the programs listed under it; a null programList means the section was
   * never filled.
   */
  public static class list implements Serializable {

    private String name;
    private List<programList> programList;

    public String getName() {
      return name;
    }

    public List<programList> getProgramList() {
      return programList;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setProgramList(List<programList> programList) {
      this.programList = programList;
    }

    /**
     * Carries the same typeId and programId pair that ChooseNumBean holds for a program.
     */
    public static class programList implements Serializable {

      private String typeId;
      private String programId;
      private String name;
      private String thumb;
      private String title;

      public String getName() {
        return name;
      }

      public String getProgramId() {
        return programId;
      }

      public String getThumb() {
        return thumb;
      }

      public String getTitle() {
        return title;
      }

      public String getTypeId() {
        return typeId;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setProgramId(String programId) {
        this.programId = programId;
      }

      public void setThumb(String thumb) {
        this.thumb = thumb;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public void setTypeId(String typeId) {
        this.typeId = typeId;
      }

      @Override
      public String toString() {
        return "programList{" +
            "typeId='" + typeId + '\'' +
            ", programId='" + programId + '\'' +
            ", name='" + name + '\'' +
            ", thumb='" + thumb + '\'' +
            ", title='" + title + '\'' +
            '}';
      }
    }
  }

  /**
   * Pairs filter choices for one sub-category with a program list typed as list.programList, the
   * same item type the sections use.
   */
  public static class SubCateWithProgramList implements Serializable {

    private SubCateogory category;
    private List<list.programList> list;

    public SubCateogory getCategory() {
      return category;
    }

    public List<list.programList> getList() {
      return list;
    }

    public void setCategory(SubCateogory category) {
      this.category = category;
    }

    public void setList(List<list.programList> list) {
      this.list = list;
    }

    /**
     * Each array holds the options for one filter. The getters and setters pass the array
     * reference itself, so a change a caller makes to an array is seen by every holder of this
     * object.
     */
    public static class SubCateogory implements Serializable {
      private String[] cate;
      private String[] year;
      private String[] region;
      private String[] sort;

      public String[] getCate() {
        return cate;
      }

      public String[] getRegion() {
        return region;
      }

      public String[] getSort() {
        return sort;
      }

      public String[] getYear() {
        return year;
      }

      public void setCate(String[] cate) {
        this.cate = cate;
      }

      public void setRegion(String[] region) {
        this.region = region;
      }

      public void setSort(String[] sort) {
        this.sort = sort;
      }

      public void setYear(String[] year) {
        this.year = year;
      }
    }
  }
}
