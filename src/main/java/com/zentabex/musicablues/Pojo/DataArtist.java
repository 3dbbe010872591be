package com.zentabex.musicablues.Pojo;

/** Response of an API endpoint whose members nothing reads. */
public class DataArtist {
}
