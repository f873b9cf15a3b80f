package com.beltador.gamelib.router.interceptor.keycheck.bean;

import java.util.List;

/**
 * A named group of keys: type names the source they are looked up in, combine lists other groups
 * (comma separated) this one includes, _source the file it was read from.
 */
public class SdkConfig {

    public String type;
    public List<String> keys;
    public String combine;
    public String _source;
}
