package com.obtetro.imagetovideo;

/**
 * The listener MediaVideoGenerator is given; the generator calls no method on it.
 */
public interface IMediaVideoListener {
}
