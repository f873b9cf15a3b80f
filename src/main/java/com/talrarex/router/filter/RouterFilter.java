package com.talrarex.router.filter;

/**
 * A step placed in front of a RouterSource. A filter decides whether and how the route goes on
 * and passes it to {@link #source} to continue; filters chain, the last one added runs first:
 * {@code RouterFilter.create(source).filterBy(a).filterBy(b).process(path, json)} runs b, a, source.
 */
public abstract class RouterFilter implements RouterSource {

    protected RouterSource source;

    /**
     * A filter that passes every route straight to source, the start of a chain.
     */
    public static RouterFilter create(RouterSource source) {
        RouterFilter head = new RouterFilter() {
            @Override
            public void process(String path, String jsonRequest) {
                this.source.process(path, jsonRequest);
            }
        };
        head.source = source;
        return head;
    }

    /**
     * Puts filter in front of this chain and returns it, so process on the result runs it first.
     */
    public RouterFilter filterBy(RouterFilter filter) {
        filter.source = this;
        return filter;
    }
}
