package com.renrano.testapp;

import org.springframework.aop.framework.ProxyFactory;

/**
 * A small object with a private field, handed out behind two nested Spring AOP proxies.
 */
public class Target implements Runnable {

    private String name = "old";

    public String name() {
        return name;
    }

    @Override
    public void run() {
    }

    public Object proxy() {
        // A proxy around a proxy, so callers must unwrap two layers to reach this object.
        return new ProxyFactory(new ProxyFactory(this).getProxy()).getProxy();
    }
}
