// A plain stand-in for the maker's download manager's Game bean (not the real library): the game
// a download mission fetches.
package com.p2y9y.downloadmanager.bean;

public class Game {
	private String alias;
	private String link;
	private String name;
	private String icon;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
