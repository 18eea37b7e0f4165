package me.garsavio.g7network;

/**
 * HTTP methods; the ordinal is the int method that G7HttpClient.sendRequest takes (0 GET, 1 POST).
 */
public enum G7HttpMethod {
    GET, POST
}
