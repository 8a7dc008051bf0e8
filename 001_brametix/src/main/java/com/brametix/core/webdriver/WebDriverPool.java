package com.brametix.core.webdriver;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.openqa.selenium.WebDriver;

public class WebDriverPool {
    
    /* Get Basic WebDriverPool */
    public static GenericObjectPool<WebDriver> getPoolForGeneral() {
        // Both pools share these limits: up to 23 drivers in total, idle ones above 20 are
        // destroyed on return, and a borrow blocks up to 60000 ms (60 s) before failing.
        GenericObjectPoolConfig<WebDriver> config = new GenericObjectPoolConfig<WebDriver>();
        config.setMaxTotal(23);//UI를 너무 킬건가;;
        config.setMaxIdle(20);//유휴WEB Driver초과는 삭제 
        config.setMaxWaitMillis(60000);//한방에 없으면 60초 대기 

        // Each call builds a new, separate pool, so callers should keep and reuse the instance
        // rather than call this per borrow.
        return new GenericObjectPool<WebDriver>(new ChromeDriverPoolFactory(), config);
    }

    public static GenericObjectPool<WebDriver> getPoolForJavLibrary() {
        GenericObjectPoolConfig<WebDriver> config = new GenericObjectPoolConfig<WebDriver>();
        config.setMaxTotal(23);//UI를 너무 킬건가;;
        config.setMaxIdle(20);//유휴WEB Driver초과는 삭제 
        config.setMaxWaitMillis(60000);//한방에 없으면 60초 대기 

        return new GenericObjectPool<WebDriver>(new JavChromeDriverPoolFactory(), config);
    }
}
