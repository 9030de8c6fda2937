package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

/**
 * Air-quality record held as strings. City, language, description and date are fixed at
 * construction. The readings and level have public setters.
 */
public class Air
{
  private String aQI;
  private String cityId;
  private String cityLocalName;
  private String cityName;
  private String dateTime;
  private String description;
  private String language;
  private String level;
  private String mCO;
  private String mO3;
  private String nO2;
  private String pM10;
  private String pM25;
  private String sO2;

  /**
   * Every field starts as "", so getters return null only if a setter is passed null.
   */
  public Air()
  {
    setCityId("");
    setCityName("");
    setCityLocalName("");
    setLanguage("");
    setPM25("");
    setLevel("");
    setDescription("");
    setAQI("");
    setSO2("");
    setNO2("");
    setPM10("");
    setDateTime("");
    setMCO("");
    setMO3("");
  }

  /**
   * Arguments map by position: 1 cityId, 2 cityName, 3 cityLocalName, 4 language, 5 PM25, 6 level,
   * 7 description, 8 AQI, 9 SO2, 10 NO2, 11 PM10, 12 dateTime. CO and O3 start as "" and are set
   * only through setMCO and setMO3.
   */
  public Air(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12)
  {
    setCityId(paramString1);
    setCityName(paramString2);
    setCityLocalName(paramString3);
    setLanguage(paramString4);
    setPM25(paramString5);
    setLevel(paramString6);
    setDescription(paramString7);
    setAQI(paramString8);
    setSO2(paramString9);
    setNO2(paramString10);
    setPM10(paramString11);
    setDateTime(paramString12);
    setMCO("");
    setMO3("");
  }

  private void setCityId(String paramString)
  {
    this.cityId = paramString;
  }

  private void setCityLocalName(String paramString)
  {
    this.cityLocalName = paramString;
  }

  private void setCityName(String paramString)
  {
    this.cityName = paramString;
  }

  private void setDateTime(String paramString)
  {
    this.dateTime = paramString;
  }

  private void setDescription(String paramString)
  {
    this.description = paramString;
  }

  private void setLanguage(String paramString)
  {
    this.language = paramString;
  }

  public String getAQI()
  {
    return this.aQI;
  }

  public String getCityId()
  {
    return this.cityId;
  }

  public String getCityLocalName()
  {
    return this.cityLocalName;
  }

  public String getCityName()
  {
    return this.cityName;
  }

  public String getDateTime()
  {
    return this.dateTime;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getLanguage()
  {
    return this.language;
  }

  public String getLevel()
  {
    return this.level;
  }

  public String getMCO()
  {
    return this.mCO;
  }

  public String getMO3()
  {
    return this.mO3;
  }

  public String getNO2()
  {
    return this.nO2;
  }

  public String getPM10()
  {
    return this.pM10;
  }

  public String getPM25()
  {
    return this.pM25;
  }

  public String getSO2()
  {
    return this.sO2;
  }

  public void setAQI(String paramString)
  {
    this.aQI = paramString;
  }

  public void setLevel(String paramString)
  {
    this.level = paramString;
  }

  public void setMCO(String paramString)
  {
    this.mCO = paramString;
  }

  public void setMO3(String paramString)
  {
    this.mO3 = paramString;
  }

  public void setNO2(String paramString)
  {
    this.nO2 = paramString;
  }

  public void setPM10(String paramString)
  {
    this.pM10 = paramString;
  }

  public void setPM25(String paramString)
  {
    this.pM25 = paramString;
  }

  public void setSO2(String paramString)
  {
    this.sO2 = paramString;
  }
}
