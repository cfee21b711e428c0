package com.talvovik.hidefile;

/**
 * One file of a gallery: its clear name, its encrypted name (encrypted gallery only), its path and
 * whether it is a picture.
 */
public class Vfile {
	private String nomefile;
	private String nome_file_criptato;
	private String pathfile;
	private boolean isImage;

	public Vfile(String nomefile, String nome_file_criptato, String pathfile, boolean isImage) {
		this.nomefile = nomefile;
		this.nome_file_criptato = nome_file_criptato;
		this.pathfile = pathfile;
		this.isImage = isImage;
	}

	public Vfile(String nomefile, String pathfile, boolean isImage) {
		this(nomefile, null, pathfile, isImage);
	}

	public String getNomefile() {
		return nomefile;
	}

	public String getnome_file_criptato() {
		return nome_file_criptato;
	}

	public String getPathfile() {
		return pathfile;
	}

	public boolean isImage() {
		return isImage;
	}
}
