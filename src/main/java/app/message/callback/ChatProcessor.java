/*
 * Base type that combines MessageTransformer and MessageFilter.
 */
package app.message.callback;

public abstract class ChatProcessor implements MessageTransformer, MessageFilter {
}
