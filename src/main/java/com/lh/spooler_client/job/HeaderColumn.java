package com.lh.spooler_client.job;

/**
 * This class hold all informations, that are neccessary for a header column.
 */
public class HeaderColumn implements Cloneable {
  /** This value indicates to use the most free space */
  public static final int USE_FREE_SPACE = -1;
  /**
   * The name for this column, shown in the column header.
   */
  private String name;
  /**
   * The default value for this column, used when no value is set.
   */
  private String defaultValue;
  /**
   * The pattern used to build the value of this column.
   */
  private String valuePattern;
  /**
   * The pattern for the sort operation, or null if none is set.
   */
  private String sortPattern;
  /** If true then we must sort as string, otherwise must sort as numeric */
  private boolean sortAsString;
  /** If true then we must sort ascendet, otherwise sort descendet */
  private boolean sortAscending;
  /**
   * The size in Percent of the used space. For more or less spaces, see
   * USE_FREE_SPACE.
   */
  private float size;

  /**
   * New columns sort as ascending strings, have no sort pattern and take the free space.
   */
  public HeaderColumn(String name, String defaultValue, String valuePattern) {
    this.name = name;
    this.defaultValue = defaultValue;
    this.valuePattern = valuePattern;
    this.sortPattern = null;
    this.sortAsString = true;
    this.sortAscending = true;
    // USE_FREE_SPACE (-1) instead of a percentage.
    this.size = USE_FREE_SPACE;
  }

  public float getSize() {
    return size;
  }

  public void setSize(float aSize) {
    size = aSize;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getValuePattern() {
    return valuePattern;
  }

  public void setValuePattern(String valuePattern) {
    this.valuePattern = valuePattern;
  }

  public String getSortPattern() {
    return sortPattern;
  }

  public void setSortPattern(String sortPattern) {
    try {
      // Both null and "" are stored as null, so getSortPattern() never returns an empty string.
      this.sortPattern = sortPattern.length() > 0 ? sortPattern : null;
    }
    catch (NullPointerException npe) {
      this.sortPattern = null;
    }
  }

  public boolean isSortAsString() {
    return sortAsString;
  }

  public void setSortAsString(boolean sortAsString) {
    this.sortAsString = sortAsString;
  }

  public boolean isSortAscending() {
    return sortAscending;
  }

  public void setSortAscending(boolean sortAscending) {
    this.sortAscending = sortAscending;
  }
  
  /**
   * Clone an instance of iself. Deatch memory.
   * @return the clone
   */
  public Object clone () {
    // Built through the constructor and setters rather than super.clone(), so no
    // CloneNotSupportedException can arise. The String fields are immutable, so sharing them keeps
    // clone and original independent.
    HeaderColumn clone = new HeaderColumn(this.name, this.defaultValue, this.valuePattern);
    // Goes through the setter, so an empty pattern would be stored as null here as well.
    clone.setSortPattern(this.sortPattern);
    clone.setSortAsString(this.sortAsString);
    clone.setSortAscending(this.sortAscending);
    clone.setSize(getSize());
    
    return clone;
  }
  
  /**
   * Get a informative string about the current assignes values.
   */
  public String toString () {
    return  "name["+getName()+"], defaultValue["+getDefaultValue()+"], valuePattern["+getValuePattern()+"], sortPattern["+getSortPattern()+"], sortAsString["+isSortAsString()+"]";
  }
}

 /*
  *  Local Variables:
  *  mode: java
  *  c-basic-offset: 2
  *  tab-width: 2
  *  End:
  */
