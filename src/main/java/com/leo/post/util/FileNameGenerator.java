package com.leo.post.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public final class FileNameGenerator {

  /**
   * generate a random five-digit number followed by the current date.
   * 
   * @return the name.
   */
  public static String generateName() {
    final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
    final String date = df.format(new Date());// new Date()为获取当前系统时间
    // nextDouble is in [0, 1), so rand is always 10000 to 99999, five digits; 0.5 gives 55000.
    final int rand = 10000 + (int) (new Random().nextDouble() * 90000);
    final String rnd = String.valueOf(rand);
    return rnd + date;
  }
  
}
