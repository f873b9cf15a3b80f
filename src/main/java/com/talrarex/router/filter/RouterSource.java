package com.talrarex.router.filter;

/**
 * The work behind a route, run with the route and its JSON parameters.
 */
public interface RouterSource {

    void process(String path, String jsonRequest);
}
