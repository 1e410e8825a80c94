package com.norrebex.vo.framework.utils;

public class VinUtil  {
  
  public static Boolean vinIsValid(String vinCode) {
    // Only null, empty and length are checked; any 17 characters pass.
    return !StringUtil.isEmpty(vinCode) && vinCode.length() == 17;
  }

  /**
   * Scanned VIN barcode data can contain 18 characters. In that case the
   * leading character is removed. Data of any length other than 17 or 18
   * yields null.
   */
public static String vinForScannedData(String scannedData) {
  String result = null;

  // scannedData must not be null.
  if (scannedData.length() == 18) {
    result = scannedData.substring(1);
  } else if (scannedData.length() == 17) {
    result = scannedData;
  }

  return result;
}

}
