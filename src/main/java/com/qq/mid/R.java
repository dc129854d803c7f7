package com.qq.mid;

public final class R {
  
    public static final class string {
        /**
        String app_name=2131558433
         */
        public static final int app_name=2131558433;
    }
}
