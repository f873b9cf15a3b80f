/*
 * HTTP method of a tracker Request; only GET and POST exist.
 */
package com.dalmeto.echotracker.adapter.network;

public enum Method {
    GET,
    POST
}
