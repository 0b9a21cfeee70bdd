/*
 * Turns JSON search and browse responses, whose rows are lists of name/value cells, into the app's
 * publication beans for almanacs, newspapers, conferences, journals, theses and reference books.
 * Methods taking a String parse it first, through fromJson or into ODataCommonBean, while the
 * others take an already parsed JournalListBean. Most walk Rows, create one bean per row (the two
 * detail parsers fill a single bean), copy the row's Type and Id, then match each cell's Name
 * against literal names in an if/else chain, ignoring names they do not know. Many ids and values
 * are cleaned of '#' and '$' markers before they are stored. The class keeps no fields; the only
 * shared data is the caller's firstletter_list, which parseReferBookPubPYAndStroke both reads and
 * extends.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.AlmanacsBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsSearchBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsYearIssueBean;
import com.drarorel.android.cnkimoble.bean.BoShuoSearchBean;
import com.drarorel.android.cnkimoble.bean.ConferenceBean;
import com.drarorel.android.cnkimoble.bean.ConferenceListBean;
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.bean.ForeignJournalYearIssueBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalInfo;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperListBean;
import com.drarorel.android.cnkimoble.bean.NewspaperSearchBean;
import com.drarorel.android.cnkimoble.bean.ODataCommonBean;
import com.drarorel.android.cnkimoble.bean.ODataCommonBean.Row;
import com.drarorel.android.cnkimoble.bean.ODataCommonBean.Row.NameValueCell;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PublicationParseUtil {

	/**
	 * 构建国外期刊分年列表实体集合
	 */
	public static List<ForeignJournalYearIssueBean> parse2ForeignYearList(
			String json_str) {
		// Starts as an empty list, so a string that fails to parse, or a response without Rows,
		// gives an empty result rather than null.
		List<ForeignJournalYearIssueBean> list = new ArrayList<ForeignJournalYearIssueBean>();
		ODataCommonBean commonBean = fromJson(json_str, ODataCommonBean.class);
		if (commonBean != null) {
			List<Row> commonRows = commonBean.Rows;
			if (commonRows != null) {
				// Mapping the cells onto ForeignJournalYearIssueBean fields is left to GsonUtils,
				// and its return value replaces the empty list created above.
				list = GsonUtils.parseOData2List(commonRows,
						ForeignJournalYearIssueBean.class);
			}
		}
		return list;
	}
	
	/**
	 * 构建年鉴分年列表实体集合
	 */
	public static List<AlmanacsYearIssueBean> parse2AlmanacsYearList(String json_str){
		// Appends one bean per row in row order, and returns an empty list when the JSON fails to
		// parse or has no Rows.
		List<AlmanacsYearIssueBean> list = new ArrayList<AlmanacsYearIssueBean>();
		ODataCommonBean commonBean = fromJson(json_str, ODataCommonBean.class);
		if(commonBean != null){
			List<Row> commonRows = commonBean.Rows;
			if(commonRows != null){
				String type;
				List<NameValueCell> cells;
				for(Row row : commonRows){
					cells = row.Cells;
					type = row.Type;
					AlmanacsYearIssueBean bean = new AlmanacsYearIssueBean();
					// Type and Id come from the row itself, not from its cells, and Id is stored
					// as received with no marker stripping, unlike most JournalListBean-based
					// parsers below.
					bean.Type = type;
					bean.Id = row.Id;
					// Only three cell names are read and any other cell is ignored. Name@CN and
					// Year pass through ODataFieldValueUtil.getValidText, while Volume is stored
					// as given. If a name repeats within a row, the later cell wins.
					for(NameValueCell cell : cells){
						if("Name@CN".equals(cell.Name))
							bean.NameCN = ODataFieldValueUtil.getValidText(cell.Value);
						else if("Volume".equals(cell.Name))
							bean.Volume = cell.Value;
						else if("Year".equals(cell.Name))
							bean.Year = ODataFieldValueUtil.getValidText(cell.Value);
					}
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * 构建年鉴列表实体类
	 */
	public static ArrayList<AlmanacsBean> parseAlmanacs(String json_str) {
		// Parses the string itself and returns an empty list when Gson fails or Rows is absent.
		ArrayList<AlmanacsBean> almanacsList = new ArrayList<AlmanacsBean>();
		JournalListBean bean = fromJson(json_str, JournalListBean.class);
		if (bean != null) {
			ArrayList<JournalBean> journalBeans = bean.Rows;
			if (journalBeans != null) {
				String type;
				ArrayList<JournalInfo> journalInfos;
				for (JournalBean jb : journalBeans) {
					journalInfos = jb.Cells;
					type = jb.Type;
					AlmanacsBean almanacsBean = new AlmanacsBean();
					// The row Id is kept exactly as received here; of the copied fields, only
					// NameCN and Year are cleaned of marker sequences.
					almanacsBean.Type = type;
					almanacsBean.Id = jb.Id;
					// Cell names are compared exactly and case-sensitively, so "name@cn" would not
					// match "Name@CN". Names outside this chain are skipped without error.
					for (JournalInfo info : journalInfos) {
						if ("Name@CN".equals(info.Name)) {
							// Removes every "###" and "$$$" sequence, so "###Foo$$$" becomes
							// "Foo". A lone '#' or '$' stays, because whole three-character
							// sequences are replaced, not single characters.
							almanacsBean.NameCN = info.Value.replace("###", "")
									.replace("$$$", "");
						} else if ("Name@EN".equals(info.Name)) {
							almanacsBean.NameEN = info.Value;
						} else if ("KeyWords".equals(info.Name)) {
							almanacsBean.KeyWords = info.Value;
						} else if ("EditorCompany".equals(info.Name)) {
							almanacsBean.EditorCompany = info.Value;
						} else if ("Publisher".equals(info.Name)) {
							almanacsBean.Publisher = info.Value;
						} else if ("PublishingTime".equals(info.Name)) {
							almanacsBean.PublishingTime = info.Value;
						} else if ("JournalName@PY".equals(info.Name)) {
							almanacsBean.JournalName = info.Value;
						} else if ("Year".equals(info.Name)) {
							// Same sequence stripping as NameCN, e.g. "###2010$$$" becomes "2010".
							// Unlike parse2AlmanacsYearList, getValidText is not applied.
							almanacsBean.Year = info.Value.replace("###", "")
									.replace("$$$", "");
						} else if ("DomesticPrice".equals(info.Name)) {
							almanacsBean.DomesticPrice = info.Value;
						} else if ("AlbumCode".equals(info.Name)) {
							almanacsBean.AlbumCode = info.Value;
						} else if ("ISBN".equals(info.Name)) {
							almanacsBean.ISBN = info.Value;
						} else if ("ChiefEditor".equals(info.Name)) {
							almanacsBean.ChiefEditor = info.Value;
						} else if ("PageCountAll".equals(info.Name)) {
							almanacsBean.PageCountAll = info.Value;
						} else if ("WordCount".equals(info.Name)) {
							almanacsBean.WordCount = info.Value;
						} else if ("SubjectWord".equals(info.Name)) {
							almanacsBean.SubjectWord = info.Value;
						} else if ("ClassCode".equals(info.Name)) {
							almanacsBean.ClassCode = info.Value;
						} else if ("EditDescription".equals(info.Name)) {
							almanacsBean.EditDescription = info.Value;
						}
					}
					almanacsList.add(almanacsBean);
				}
			}
		}
		return almanacsList;
	}

	/**
	 * 构建年鉴详情列表实体类
	 */
	public static ArrayList<AlmanacsListBean> parseAlmanacsList(
			JournalListBean bean) {
		// Takes an already parsed JournalListBean that must not be null, because only its Rows
		// field is checked. The result is empty when Rows is null.
		ArrayList<AlmanacsListBean> almanacsListList = new ArrayList<AlmanacsListBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				// Strips every single '#' and '$' character, so "##A$1" becomes "A1". Removing
				// single characters also covers the triple "###"/"$$$" form that other parsers
				// strip.
				id = id.replace("#", "");
				id = id.replace("$", "");
				AlmanacsListBean listBean = new AlmanacsListBean();
				listBean.Type = type;
				listBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("Title".equals(info.Name)) {
						listBean.Title = info.Value;
					} else if ("FileName".equals(info.Name)) {
						listBean.FileName = info.Value;
					} else if ("Creator".equals(info.Name)) {
						listBean.Creator = info.Value;
					} else if ("Date".equals(info.Name)) {
						listBean.Date = info.Value;
					} else if ("Year".equals(info.Name)) {
						// Year and Name@CN go through getValidText; Title, FileName, Creator, Date
						// and PrintPageNumber are copied as received.
						listBean.Year = ODataFieldValueUtil.getValidText(info.Value);
					} else if ("PrintPageNumber".equals(info.Name)) {
						listBean.PrintPageNumber = info.Value;
					} else if("Name@CN".equals(info.Name)) {
						listBean.CNName = ODataFieldValueUtil.getValidText(info.Value);
					}
				}
				almanacsListList.add(listBean);
			}
		}
		return almanacsListList;
	}

	/**
	 * 构建报纸列表实体类
	 */
	public static ArrayList<NewsPaperBean> parseNewsPaper(JournalListBean bean) {
		// Builds one NewsPaperBean per row for list display. The String overload below instead
		// folds every row into a single bean.
		ArrayList<NewsPaperBean> newsPaperList = new ArrayList<NewsPaperBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				NewsPaperBean newsPaperBean = new NewsPaperBean();
				newsPaperBean.Type = type;
				newsPaperBean.Id = id;
				// Cells are read after Type has been set from the row, so a cell named Type
				// replaces the row's value. Keep that assignment before this loop, or the cell
				// value would be overwritten.
				for (JournalInfo info : journalInfos) {
					if ("HostUnit".equals(info.Name)) {
						newsPaperBean.HostUnit = info.Value;
					} else if ("CompetentUnit".equals(info.Name)) {
						newsPaperBean.CompetentUnit = info.Value;
					} else if ("PublicationPlace".equals(info.Name)) {
						newsPaperBean.PublicationPlace = info.Value;
					} else if ("Period".equals(info.Name)) {
						newsPaperBean.Period = info.Value;
					} else if ("CN".equals(info.Name)) {
						newsPaperBean.CN = info.Value;
					} else if ("Page".equals(info.Name)) {
						newsPaperBean.Page = info.Value;
					} else if ("Address".equals(info.Name)) {
						newsPaperBean.Address = info.Value;
					} else if ("Zipcode".equals(info.Name)) {
						newsPaperBean.Zipcode = info.Value;
					} else if ("Tel".equals(info.Name)) {
						newsPaperBean.Tel = info.Value;
					} else if ("Email".equals(info.Name)) {
						// Email, NewspaperName@CN and NewspaperTitle@PY are the only cells cleaned
						// of "###"/"$$$"; the other values are stored as received.
						newsPaperBean.Email = info.Value.replace("###", "")
								.replace("$$$", "");
					} else if ("Website".equals(info.Name)) {
						newsPaperBean.Website = info.Value;
					} else if ("DocCount".equals(info.Name)) {
						newsPaperBean.DocCount = info.Value;
					} else if ("DownloadedTimes".equals(info.Name)) {
						newsPaperBean.DownloadedTimes = info.Value;
					} else if ("CitedTimes".equals(info.Name)) {
						newsPaperBean.CitedTimes = info.Value;
					} else if ("Type".equals(info.Name)) {
						newsPaperBean.Type = info.Value;
					} else if ("NewspaperName@CN".equals(info.Name)) {
						newsPaperBean.NewspaperName = info.Value.replace("###",
								"").replace("$$$", "");
					} else if ("NewspaperTitle@PY".equals(info.Name)) {
						newsPaperBean.NewspaperTitle = info.Value.replace(
								"###", "").replace("$$$", "");
					}
				}
				newsPaperList.add(newsPaperBean);
			}
		}
		return newsPaperList;
	}

	/**
	 * 构建报纸详情实体
	 */
	public static NewsPaperBean parseNewsPaper(String json_str) {
		// One bean is created up front and filled in place, so an unparsable string or a missing
		// Rows list returns an empty bean, never null.
		NewsPaperBean newsPaperBean = new NewsPaperBean();
		JournalListBean bean = fromJson(json_str, JournalListBean.class);
		if (bean != null) {
			int count = bean.Count;
			ArrayList<JournalBean> journalBeans = bean.Rows;
			if (journalBeans != null) {
				String id, type;
				ArrayList<JournalInfo> journalInfos;
				// Every row writes into the same bean. With several rows, each field ends up
				// holding the value from the last row that carried that cell, and fields missing
				// from later rows keep their earlier values.
				for (JournalBean jb : journalBeans) {
					journalInfos = jb.Cells;
					type = jb.Type;
					id = jb.Id;
					id = id.replace("#", "");
					id = id.replace("$", "");
					newsPaperBean.Type = type;
					newsPaperBean.Id = id;
					// Same mapping as the list overload, plus Province, which only this detail
					// parser reads.
					for (JournalInfo info : journalInfos) {
						if ("HostUnit".equals(info.Name)) {
							newsPaperBean.HostUnit = info.Value;
						} else if ("CompetentUnit".equals(info.Name)) {
							newsPaperBean.CompetentUnit = info.Value;
						} else if ("PublicationPlace".equals(info.Name)) {
							newsPaperBean.PublicationPlace = info.Value;
						} else if ("Period".equals(info.Name)) {
							newsPaperBean.Period = info.Value;
						} else if ("CN".equals(info.Name)) {
							newsPaperBean.CN = info.Value;
						} else if ("Page".equals(info.Name)) {
							newsPaperBean.Page = info.Value;
						} else if ("Address".equals(info.Name)) {
							newsPaperBean.Address = info.Value;
						} else if ("Zipcode".equals(info.Name)) {
							newsPaperBean.Zipcode = info.Value;
						} else if ("Tel".equals(info.Name)) {
							newsPaperBean.Tel = info.Value;
						} else if ("Email".equals(info.Name)) {
							newsPaperBean.Email = info.Value.replace("###", "")
									.replace("$$$", "");
						} else if ("Website".equals(info.Name)) {
							newsPaperBean.Website = info.Value;
						} else if ("DocCount".equals(info.Name)) {
							newsPaperBean.DocCount = info.Value;
						} else if ("DownloadedTimes".equals(info.Name)) {
							newsPaperBean.DownloadedTimes = info.Value;
						} else if ("CitedTimes".equals(info.Name)) {
							newsPaperBean.CitedTimes = info.Value;
						} else if ("Type".equals(info.Name)) {
							// As in the list overload, a Type cell overrides the row Type assigned
							// just before the loop.
							newsPaperBean.Type = info.Value;
						} else if ("NewspaperName@CN".equals(info.Name)) {
							newsPaperBean.NewspaperName = info.Value.replace(
									"###", "").replace("$$$", "");
						} else if ("NewspaperTitle@PY".equals(info.Name)) {
							newsPaperBean.NewspaperTitle = info.Value.replace(
									"###", "").replace("$$$", "");
						} else if ("Province".equals(info.Name)) {
							newsPaperBean.Province = info.Value;
						}
					}
				}
			}
		}
		return newsPaperBean;
	}

	/**
	 * 构建报纸期列表实体类
	 */
	public static ArrayList<NewsPaperListBean> parseNewsPaperList(
			JournalListBean bean) {
		// Produces one entry per issue row. The Title, Creator, UpdateDate and FileName cells are
		// stored as received, and only the newspaper title is cleaned.
		ArrayList<NewsPaperListBean> list = new ArrayList<NewsPaperListBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				NewsPaperListBean newsPaperListBean = new NewsPaperListBean();
				newsPaperListBean.Id = id;
				newsPaperListBean.Type = type;
				for (JournalInfo info : journalInfos) {
					if ("Title".equals(info.Name)) {
						newsPaperListBean.Title = info.Value;
					} else if ("Creator".equals(info.Name)) {
						newsPaperListBean.Creator = info.Value;
					} else if ("UpdateDate".equals(info.Name)) {
						newsPaperListBean.UpdateDate = info.Value;
					} else if ("NewspaperTitle@PY".equals(info.Name)) {
						// Sequence stripping works as in the other parsers: "###Daily$$$" becomes
						// "Daily".
						newsPaperListBean.NewsPaperTitle = info.Value.replace(
								"###", "").replace("$$$", "");
					} else if ("FileName".equals(info.Name)) {
						newsPaperListBean.FileName = info.Value;
					}
				}
				list.add(newsPaperListBean);
			}
		}
		return list;
	}

	/**
	 * 解析会议详情bean
	 */
	public static ConferenceBean parseConferenceDetail(String json_str) {
		// Single-bean detail parse that works like parseNewsPaper(String): an empty bean when
		// parsing fails, and the last row wins when several rows carry the same field.
		ConferenceBean conferenceBean = new ConferenceBean();
		JournalListBean bean = fromJson(json_str, JournalListBean.class);
		if (bean != null) {
			ArrayList<JournalBean> journalBeans = bean.Rows;
			if (journalBeans != null) {
				String id, type;
				ArrayList<JournalInfo> journalInfos;
				for (JournalBean jb : journalBeans) {
					journalInfos = jb.Cells;
					type = jb.Type;
					id = jb.Id;
					// Only whole "###" and "$$$" sequences are removed here, not single
					// characters, so an id "#A###" becomes "#A". The list parsers would give "A"
					// for the same id.
					id = id.replace("###", "");
					id = id.replace("$$$", "");
					conferenceBean.Type = type;
					conferenceBean.Id = id;
					for (JournalInfo info : journalInfos) {
						if ("ConferenceName".equals(info.Name)) {
							conferenceBean.ConferenceName = info.Value;
						} else if ("ConferenceDate".equals(info.Name)) {
							conferenceBean.ConferenceDate = info.Value;
						} else if ("ConferenceVenue".equals(info.Name)) {
							conferenceBean.ConferenceVenue = info.Value;
						} else if ("SocietyName".equals(info.Name)) {
							conferenceBean.SocietyName = info.Value;
						} else if ("PublishDate".equals(info.Name)) {
							conferenceBean.PublishDate = info.Value;
						} else if ("DocCount".equals(info.Name)) {
							conferenceBean.DocCount = info.Value;
						} else if ("DownloadedTimes".equals(info.Name)) {
							conferenceBean.DownloadedTimes = info.Value;
						} else if ("ArticlesCode".equals(info.Name)) {
							// ArticlesCode and ConferenceSeriesCode are cleaned of marker
							// sequences. parseSeriesConference and parseConferenceSearch store
							// ArticlesCode as received.
							conferenceBean.ArticlesCode = info.Value.replace(
									"###", "").replace("$$$", "");
						} else if ("ConferenceSeriesCode".equals(info.Name)) {
							conferenceBean.ConferenceSeriesCode = info.Value
									.replace("###", "").replace("$$$", "");
						}
					}
				}
			}
		}
		return conferenceBean;
	}

	/**
	 * 构建会议列表实体类
	 */
	public static ArrayList<ConferenceListBean> parseConferenceList(
			JournalListBean bean) {
		// Expects a non-null bean, since only Rows is checked. One ConferenceListBean is added per
		// row, even when the row has no recognised cells.
		ArrayList<ConferenceListBean> conferenceListList = new ArrayList<ConferenceListBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				// Nothing is taken from the row Id here. Id is set only when a cell named Id is
				// present, and it is stored without marker stripping.
				ConferenceListBean conferenceListBean = new ConferenceListBean();
				conferenceListBean.Type = type;
				for (JournalInfo info : journalInfos) {
					if ("Title".equals(info.Name)) {
						conferenceListBean.Title = info.Value;
					} else if ("FileName".equals(info.Name)) {
						conferenceListBean.FileName = info.Value;
					} else if ("Creator".equals(info.Name)) {
						conferenceListBean.Creator = info.Value;
					} else if ("Date".equals(info.Name)) {
						conferenceListBean.Date = info.Value;
					} else if ("Id".equals(info.Name)) {
						conferenceListBean.Id = info.Value;
					} else if ("ConferenceName".equals(info.Name)) {
						conferenceListBean.ConferenceName = info.Value;
					}
				}
				conferenceListList.add(conferenceListBean);
			}
		}
		return conferenceListList;
	}

	/**
	 * 解析系列会议列表bean
	 */
	public static ArrayList<ConferenceBean> parseSeriesConference(
			String json_str) {
		// Parses the string itself and returns one ConferenceBean per row. Only ArticlesCode,
		// ConferenceDate and ConferenceName are filled, plus the row's Type and its cleaned Id.
		ArrayList<ConferenceBean> seriesConferenceList = new ArrayList<ConferenceBean>();
		JournalListBean bean = fromJson(json_str, JournalListBean.class);
		if (bean != null) {
			ArrayList<JournalBean> journalBeans = bean.Rows;
			if (journalBeans != null) {
				String id, type;
				ArrayList<JournalInfo> journalInfos;
				for (JournalBean jb : journalBeans) {
					journalInfos = jb.Cells;
					type = jb.Type;
					id = jb.Id;
					// Uses the same triple-sequence stripping as parseConferenceDetail, so ids
					// from both parsers come out in the same form.
					id = id.replace("###", "");
					id = id.replace("$$$", "");
					ConferenceBean conferenceBean = new ConferenceBean();
					conferenceBean.Type = type;
					conferenceBean.Id = id;
					for (JournalInfo info : journalInfos) {
						if ("ArticlesCode".equals(info.Name)) {
							conferenceBean.ArticlesCode = info.Value;
						} else if ("ConferenceDate".equals(info.Name)) {
							conferenceBean.ConferenceDate = info.Value;
						} else if ("ConferenceName".equals(info.Name)) {
							conferenceBean.ConferenceName = info.Value;
						}
					}
					seriesConferenceList.add(conferenceBean);
				}
			}
		}
		return seriesConferenceList;
	}

	/**
	 * 构建期刊列表实体类
	 */
	public static ArrayList<Journal_ListBean> parseJournal_List(
			JournalListBean bean) {
		// Expects a non-null bean. Each row becomes one Journal_ListBean whose id has every '#'
		// and '$' removed.
		ArrayList<Journal_ListBean> list = new ArrayList<Journal_ListBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				Journal_ListBean listBean = new Journal_ListBean();
				listBean.Type = type;
				listBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("Title".equals(info.Name)) {
						listBean.Title = info.Value;
					} else if ("FileName".equals(info.Name)) {
						listBean.FileName = info.Value;
						// FileName is stripped of every '#' and '$' just like the id, so "#AB$12"
						// becomes "AB12". The raw value is assigned first and then replaced in two
						// steps.
						listBean.FileName = listBean.FileName.replace("#", "");
						listBean.FileName = listBean.FileName.replace("$", "");
					} else if ("Creator".equals(info.Name)) {
						listBean.Creator = info.Value;
					} else if ("Date".equals(info.Name)) {
						listBean.Date = info.Value;
					} else if ("PageCount".equals(info.Name)) {
						listBean.PageCount = info.Value;
					} else if ("PageRange".equals(info.Name)) {
						listBean.PageRange = info.Value;
					} else if ("PrintPageNumber".equals(info.Name)) {
						listBean.PrintPageNumber = info.Value;
					} else if("UpdateDate".equals(info.Name)){
						// The UpdateDate cell is stored in the field spelled UpDateDate.
						listBean.UpDateDate = info.Value;
					}
				}
				list.add(listBean);
			}
		}
		return list;
	}

	/**
	 * 构建国外期刊列表实体类
	 */
	public static ArrayList<Journal_ListBean> parseJournalForeign_List(
			JournalListBean bean) {
		// Shares Journal_ListBean with parseJournal_List but reads different cell names, so
		// FileName, Date, PageCount and PrintPageNumber stay unset.
		ArrayList<Journal_ListBean> list = new ArrayList<Journal_ListBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				Journal_ListBean listBean = new Journal_ListBean();
				listBean.Type = type;
				listBean.Id = id;
				// Uppercase AUTHOR fills Creator and PAGES fills PageRange. Because equals is
				// case-sensitive, a row that used "Author" would leave Creator unset.
				for (JournalInfo info : journalInfos) {
					if ("Title".equals(info.Name)) {
						listBean.Title = info.Value;
					} else if ("AUTHOR".equals(info.Name)) {
						listBean.Creator = info.Value;
					} else if ("PAGES".equals(info.Name)) {
						listBean.PageRange = info.Value;
					}
				}
				list.add(listBean);
			}
		}
		return list;
	}

	/**
	 * 构建期刊检索实体类
	 */
	public static ArrayList<JournalSearchBean> parseJournalSearch(
			JournalListBean bean) {
		// Expects a non-null bean. It produces one search result per row, carrying the stripped id
		// and the row Type.
		ArrayList<JournalSearchBean> journalSearchList = new ArrayList<JournalSearchBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				JournalSearchBean journalSearchBean = new JournalSearchBean();
				journalSearchBean.Type = type;
				journalSearchBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("Title".equals(info.Name)) {
						journalSearchBean.Title = info.Value;
					} else if ("Author".equals(info.Name)) {
						journalSearchBean.Author = info.Value;
					} else if ("Type".equals(info.Name)) {
						journalSearchBean.Cyc = info.Value;
					}
				}
				journalSearchList.add(journalSearchBean);
			}
		}
		return journalSearchList;
	}

	/**
	 * 解析博硕检索bean
	 */
	public static ArrayList<BoShuoSearchBean> parseBoShuoSearch(
			JournalListBean bean) {
		// Expects a non-null bean and reads only the uppercase cell names NAME, PROVINCE and LOGO.
		// Each row yields one entry, even if none of them are present.
		ArrayList<BoShuoSearchBean> boSearhcList = new ArrayList<BoShuoSearchBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				BoShuoSearchBean boShuoSearchBean = new BoShuoSearchBean();
				boShuoSearchBean.Type = type;
				boShuoSearchBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("NAME".equals(info.Name)) {
						boShuoSearchBean.NAME = info.Value;
					} else if ("PROVINCE".equals(info.Name)) {
						boShuoSearchBean.PROVINCE = info.Value;
					} else if ("LOGO".equals(info.Name)) {
						boShuoSearchBean.LOGO = info.Value;
					}
				}
				boSearhcList.add(boShuoSearchBean);
			}
		}
		return boSearhcList;
	}

	/**
	 * 构建会议检索列表实体
	 */
	public static ArrayList<ConferenceSearchBean> parseConferenceSearch(
			JournalListBean bean) {
		// Expects a non-null bean. Each row's cleaned id and Type are copied before the cells are
		// read.
		ArrayList<ConferenceSearchBean> conferenceSearchList = new ArrayList<ConferenceSearchBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				ConferenceSearchBean conferenceSearchBean = new ConferenceSearchBean();
				conferenceSearchBean.Type = type;
				conferenceSearchBean.Id = id;
				for (JournalInfo info : journalInfos) {
					// The Source@CN cell is stored in Name. ArticlesCode keeps any markers, unlike
					// parseConferenceDetail.
					if ("Source@CN".equals(info.Name)) {
						conferenceSearchBean.Name = info.Value;
					} else if ("ConferenceName".equals(info.Name)) {
						conferenceSearchBean.ConferenceName = info.Value;
					} else if ("Sponsor".equals(info.Name)) {
						conferenceSearchBean.Sponsor = info.Value;
					} else if ("ConferenceDate".equals(info.Name)) {
						conferenceSearchBean.ConferenceDate = info.Value;
					} else if ("ArticlesCode".equals(info.Name)) {
						conferenceSearchBean.ArticlesCode = info.Value;
					}
				}
				conferenceSearchList.add(conferenceSearchBean);
			}
		}
		return conferenceSearchList;
	}

	/**
	 * 构建报纸检索实体类
	 */
	public static ArrayList<NewspaperSearchBean> parseNewspaperSearch(
			JournalListBean bean) {
		// Expects a non-null bean and returns one entry per row.
		ArrayList<NewspaperSearchBean> list = new ArrayList<NewspaperSearchBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				NewspaperSearchBean newspaperSearchBean = new NewspaperSearchBean();
				newspaperSearchBean.Type = type;
				newspaperSearchBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("Province".equals(info.Name)) {
						newspaperSearchBean.Province = info.Value;
					} else if ("NewspaperName@CN".equals(info.Name)) {
						newspaperSearchBean.NewspaperName = info.Value;
					} else if ("NewspaperTitle@PY".equals(info.Name)) {
						newspaperSearchBean.NewspaperTitle = info.Value;
					}
				}
				list.add(newspaperSearchBean);
			}
		}
		return list;
	}

	/**
	 * 构建年鉴检索实体类
	 */
	public static ArrayList<AlmanacsSearchBean> parseAlmanacsSearch(
			JournalListBean bean) {
		// Expects a non-null bean and returns one entry per row.
		ArrayList<AlmanacsSearchBean> list = new ArrayList<AlmanacsSearchBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				AlmanacsSearchBean almanacsSearchBean = new AlmanacsSearchBean();
				almanacsSearchBean.Type = type;
				almanacsSearchBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("EditorCompany".equals(info.Name)) {
						almanacsSearchBean.EditorCompany = info.Value;
					} else if ("PublishingTime".equals(info.Name)) {
						almanacsSearchBean.PublishingTime = info.Value;
					} else if ("Name@CN".equals(info.Name)) {
						almanacsSearchBean.NameCN = info.Value;
					}
				}
				list.add(almanacsSearchBean);
			}
		}
		return list;
	}

	/**
	 * 构建工具书检索实体类
	 */
	public static ArrayList<ReferenceBookSearchBean> parseReferBookSearch(
			JournalListBean bean) {
		// Expects a non-null bean. The IndexType cell fills the lowercase indexType field, and the
		// other four cells map onto fields of matching meaning.
		ArrayList<ReferenceBookSearchBean> list = new ArrayList<ReferenceBookSearchBean>();
		ArrayList<JournalBean> journalBeans = bean.Rows;
		if (journalBeans != null) {
			String id, type;
			ArrayList<JournalInfo> journalInfos;
			for (JournalBean jb : journalBeans) {
				journalInfos = jb.Cells;
				type = jb.Type;
				id = jb.Id;
				id = id.replace("#", "");
				id = id.replace("$", "");
				ReferenceBookSearchBean referenceBookSearchBean = new ReferenceBookSearchBean();
				referenceBookSearchBean.Type = type;
				referenceBookSearchBean.Id = id;
				for (JournalInfo info : journalInfos) {
					if ("Publisher".equals(info.Name)) {
						referenceBookSearchBean.Publisher = info.Value;
					} else if ("PublishDate".equals(info.Name)) {
						referenceBookSearchBean.PublishDate = info.Value;
					} else if ("PublicationPlace".equals(info.Name)) {
						referenceBookSearchBean.PublicationPlace = info.Value;
					} else if ("BookTitle".equals(info.Name)) {
						referenceBookSearchBean.BookTitle = info.Value;
					} else if ("IndexType".equals(info.Name)) {
						referenceBookSearchBean.indexType = info.Value;
					}
				}
				list.add(referenceBookSearchBean);
			}
		}
		return list;
	}

	/**
	 * 解析工具书出版单位页详情bean
	 */
	public static ArrayList<ReferBook_Pub_DetailBean> parseReferBookPubInfo(
			JournalListBean bean) {
		// Unlike most JournalListBean parsers here, this one accepts a null bean and returns an
		// empty list for it.
		ArrayList<ReferBook_Pub_DetailBean> referbookList = new ArrayList<ReferBook_Pub_DetailBean>();
		if (bean != null) {
			ArrayList<JournalBean> journalBeans = bean.Rows;
			if (journalBeans != null) {
				ArrayList<JournalInfo> journalInfos;
				for (JournalBean jb : journalBeans) {
					journalInfos = jb.Cells;
					ReferBook_Pub_DetailBean iv_referbook_bean = new ReferBook_Pub_DetailBean();
					// Each item carries the response's overall Count, so every element of one
					// result holds the same total rather than a per-row value.
					iv_referbook_bean.count = bean.Count;
					for (JournalInfo info : journalInfos) {
						// An ItemTitle whose value contains '[' is not stored. Because no later
						// branch matches that name, itemTitle stays unset for the row unless
						// another ItemTitle cell in it qualifies.
						if ("ItemTitle".equals(info.Name) && !info.Value.contains("[")) {
							iv_referbook_bean.itemTitle = info.Value;
						} else if ("CoverPhoto".equals(info.Name)) {
							iv_referbook_bean.coverPhoto = info.Value;
						} else if ("BookTitle".equals(info.Name)) {
							iv_referbook_bean.title = info.Value;
						} else if ("MainResponsibility".equals(info.Name)) {
							iv_referbook_bean.mainResponsibility = info.Value;
						} else if ("Publisher".equals(info.Name)) {
							iv_referbook_bean.publisher = info.Value;
						} else if ("PublishDate".equals(info.Name)) {
							iv_referbook_bean.publishDate = info.Value;
						} else if ("ResponsibilityWay".equals(info.Name)) {
							iv_referbook_bean.responsibilityWay = info.Value;
						} else if ("PublicationPlace".equals(info.Name)) {
							iv_referbook_bean.publicationPlace = info.Value;
						} else if ("ISBN".equals(info.Name)) {
							iv_referbook_bean.ISBN = info.Value;
						} else if ("PageNo".equals(info.Name)) {
							iv_referbook_bean.pageNo = info.Value;
						} else if ("WordCount".equals(info.Name)) {
							iv_referbook_bean.wordCount = info.Value;
						} else if ("Size".equals(info.Name)) {
							iv_referbook_bean.size = info.Value;
						} else if ("Price".equals(info.Name)) {
							iv_referbook_bean.price = info.Value;
						} else if ("Language".equals(info.Name)) {
							iv_referbook_bean.language = info.Value;
						} else if ("Introduction".equals(info.Name)) {
							iv_referbook_bean.introduction = info.Value;
						} else if ("Annotations".equals(info.Name)) {
							iv_referbook_bean.annotations = info.Value;
						} else if ("ItemCode".equals(info.Name)) {
							iv_referbook_bean.itemCode = info.Value;
						} else if ("ItemWordNumber".equals(info.Name)) {
							iv_referbook_bean.itemWordNumber = info.Value;
						} else if ("ItemColumn".equals(info.Name)) {
							iv_referbook_bean.itemColumn = info.Value;
						} else if ("FirstStroke".equals(info.Name)) {
							iv_referbook_bean.firstStroke = info.Value;
						} else if ("FirstLetter".equals(info.Name)) {
							iv_referbook_bean.firstLetter = info.Value;
						} else if ("ItemColumnCode".equals(info.Name)) {
							iv_referbook_bean.itemColumnCode = info.Value;
						} else if ("CatalogCode".equals(info.Name)) {
							iv_referbook_bean.catalogCode = info.Value;
						}
					}
					// Rows are added regardless of which cells matched, so the list length equals
					// the number of rows.
					referbookList.add(iv_referbook_bean);
				}
			}
		}
		return referbookList;
	}

	/**
	 * 解析工具书出版单位页首字归类bean，首字母不重复时才加入结果，并记入firstletter_list
	 */

	public static ArrayList<ReferBook_Pub_DetailBean> parseReferBookPubPYAndStroke(
			JournalListBean bean, ArrayList<String> firstletter_list,
			ArrayList<String> stroke_list) {
		// Builds first-letter index entries. firstletter_list is both read and extended, so a
		// caller that reuses it across calls, for example across pages, gets each letter at most
		// once overall.
		ArrayList<ReferBook_Pub_DetailBean> referbook_letter_list = new ArrayList<ReferBook_Pub_DetailBean>();
		if (bean != null) {
			ArrayList<JournalBean> journalBeans = bean.Rows;
			if (journalBeans != null) {
				ArrayList<JournalInfo> journalInfos;
				for (JournalBean jb : journalBeans) {
					journalInfos = jb.Cells;
					ReferBook_Pub_DetailBean iv_referbook_bean = new ReferBook_Pub_DetailBean();
					// Like parseReferBookPubInfo, every entry carries the response-wide Count.
					iv_referbook_bean.count = bean.Count;
					for (JournalInfo info : journalInfos) {
						// The membership check and the add happen per cell. Rows with letters A,
						// B, A therefore yield two entries while the list gains A then B; a list
						// that already holds A yields only B.
						if ("FirstLetter".equals(info.Name) && !firstletter_list.contains(info.Value)) {
							iv_referbook_bean.firstLetter = info.Value;
							firstletter_list.add(info.Value);
						}
					}
					// Rows that have no FirstLetter cell, or whose letter was already seen, leave
					// firstLetter null and are dropped. TextUtils.isEmpty treats null and ""
					// alike, so an empty letter is recorded in firstletter_list but not returned.
					if(!TextUtils.isEmpty(iv_referbook_bean.firstLetter)){
						referbook_letter_list.add(iv_referbook_bean);
					}
				}
			}
		}
		return referbook_letter_list;
	}
	
	/**
	 * 用Gson把json字符串解析为bean，解析失败时返回null
	 */
	private static <T> T fromJson(String json_str, Class<T> cl) {
		// A new Gson instance is built for each call, and the target class is passed in so one
		// helper serves both bean types.
		Gson gson = new Gson();
		T bean = null;
		try {
			// Any exception from Gson, such as malformed JSON or a type mismatch, is caught and
			// leaves bean null. Every String-taking parser checks for null and falls back to an
			// empty list or an empty bean.
			bean = gson.fromJson(json_str, cl);
		} catch (Exception e) {
		}
		return bean;
	}
}
