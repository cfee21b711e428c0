/*
 * Holds one entry of the hidden-file list: display name, type, path and encrypted file name, plus
 * optionally an id, thumbnail bytes, size, selection state and the paths of the encrypted file and
 * its thumbnail. Entries sort by name, ignoring case.
 */
package com.talvovik.hidefile;

public class Option implements Comparable<Option> {
	private String name;
	private String tipo;
	private String path;
	private String nome_filecriptato;
	private String id;
	private byte[] image;
	/**
	 * Stays "0" for the constructor that takes no size.
	 */
	private String size = "0";
	private boolean selected = false;
	private String path_file_criptato;
	private String path_file_criptato_miniatura;

	public Option(String nome, String tipo, String path, String nome_file_criptato) {
		this.name = nome;
		this.tipo = tipo;
		this.path = path;
		this.nome_filecriptato = nome_file_criptato;
	}

	public Option(String nome, String tipo, String path, String nome_file_criptato,
			String size) {
		this.name = nome;
		this.tipo = tipo;
		this.path = path;
		this.nome_filecriptato = nome_file_criptato;
		this.size = size;
	}

	public Option(String nome, String tipo, String path, String nome_file_criptato,
			String size, boolean selected) {
		this.name = nome;
		this.tipo = tipo;
		this.path = path;
		this.nome_filecriptato = nome_file_criptato;
		this.size = size;
		this.selected = selected;
	}

	/**
	 * Only this constructor sets id and image; the others leave both null.
	 */
	public Option(String nome, String tipo, String path, String id,
			String nome_file_criptato, byte[] image, String size) {
		this.name = nome;
		this.tipo = tipo;
		this.path = path;
		this.id = id;
		this.nome_filecriptato = nome_file_criptato;
		this.image = image;
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public byte[] getbyteImage() {
		return image;
	}

	public String getName() {
		return this.name;
	}

	public String getTipo() {
		return this.tipo;
	}

	public String getPath() {
		return this.path;
	}

	public String getId() {
		return this.id;
	}

	public String getnome_filecriptato() {
		return this.nome_filecriptato;
	}

	@Override
	public int compareTo(Option o) {
		// Compares lower-cased names, so "apple" sorts before "Banana"; a null name on this entry
		// throws IllegalArgumentException.
		if (this.name != null) {
			return this.name.toLowerCase().compareTo(o.getName().toLowerCase());
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Both encrypted-file paths are set only through their setters and are null until then.
	 */
	public String getPath_file_criptato() {
		return path_file_criptato;
	}

	public void setPath_file_criptato(String path_file_criptato) {
		this.path_file_criptato = path_file_criptato;
	}

	public String getPath_file_criptato_miniatura() {
		return path_file_criptato_miniatura;
	}

	public void setPath_file_criptato_miniatura(
			String path_file_criptato_miniatura) {
		this.path_file_criptato_miniatura = path_file_criptato_miniatura;
	}
}
