/*
 * Holds air-quality data for a city as strings: AQI, level, description, PM2.5, PM10, SO2, NO2, CO
 * and O3, plus the city id, names, language and a date-time text. City id and names, language,
 * date-time and description have private setters and are fixed by a constructor. The readings, AQI
 * and level can be changed later through public setters.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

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
   * Sets all fourteen fields to the empty string, so no getter returns null unless a public setter
   * is later given null.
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
   * Takes twelve values in a fixed order that differs from the field order: pm25 comes before
   * level, and aqi comes after description. CO and O3 are not parameters; they start empty and
   * change only through setMCO and setMO3. Arguments are stored as given, null included.
   */
  public Air(String cityId, String cityName, String cityLocalName, String language, String pm25, String level, String description, String aqi, String so2, String no2, String pm10, String dateTime)
  {
    setCityId(cityId);
    setCityName(cityName);
    setCityLocalName(cityLocalName);
    setLanguage(language);
    setPM25(pm25);
    setLevel(level);
    setDescription(description);
    setAQI(aqi);
    setSO2(so2);
    setNO2(no2);
    setPM10(pm10);
    setDateTime(dateTime);
    setMCO("");
    setMO3("");
  }

  private void setCityId(String cityId)
  {
    this.cityId = cityId;
  }

  private void setCityLocalName(String cityLocalName)
  {
    this.cityLocalName = cityLocalName;
  }

  private void setCityName(String cityName)
  {
    this.cityName = cityName;
  }

  private void setDateTime(String dateTime)
  {
    this.dateTime = dateTime;
  }

  private void setDescription(String description)
  {
    this.description = description;
  }

  private void setLanguage(String language)
  {
    this.language = language;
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

  public void setAQI(String aqi)
  {
    this.aQI = aqi;
  }

  public void setLevel(String level)
  {
    this.level = level;
  }

  public void setMCO(String co)
  {
    this.mCO = co;
  }

  public void setMO3(String o3)
  {
    this.mO3 = o3;
  }

  public void setNO2(String no2)
  {
    this.nO2 = no2;
  }

  public void setPM10(String pm10)
  {
    this.pM10 = pm10;
  }

  public void setPM25(String pm25)
  {
    this.pM25 = pm25;
  }

  public void setSO2(String so2)
  {
    this.sO2 = so2;
  }
}
