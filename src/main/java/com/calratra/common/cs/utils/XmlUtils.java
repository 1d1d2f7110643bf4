/*
 * Parses an XML byte array into a DOM tree and fills a key-to-value map chosen by xmlType. Type 0
 * reads the channelId element's id attribute. Type 9 builds a TestPaper from root-level fields
 * plus a list of TestQuestion objects. The caller reads results by key: "channelId", "testPaper",
 * "testPaper_newtime" or "testQuestion". Every path returns a non-null map, which is empty for
 * null input, an unknown type or a parse failure.
 */
package com.calratra.common.cs.utils;

import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.util.logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

    /**
     * Values are put into dataMap as they are parsed, so an exception partway through returns
     * whatever was stored before it, such as "testPaper" without "testQuestion".
     */
    public static Map<String, Object> parseXML(byte[] dataXML, int xmlType) {
        Map<String, Object> dataMap = null;
        if (dataXML == null) {
            return new HashMap<String, Object>();
        }
        logger.d("...---...--->>>>>>>>Parser xml data length : " + dataXML.length);
        dataMap = new HashMap<String, Object>();
        ByteArrayInputStream in = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体
            try {
                // These features turn off external entity loading; a parser that rejects them is
                // still used with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持这些特性
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            in = new ByteArrayInputStream(dataXML);
            // Malformed XML throws here, and the catch below logs it and returns the still-empty
            // map.
            Document doc = builder.parse(in);
            Element root = doc.getDocumentElement();
            if (null == root) {
                return dataMap;
            }
            
            // Any xmlType other than 0 or 9 leaves the map empty.
            switch (xmlType) {
                case 0:{
                    parseConfig(root, dataMap);
                }break;                
                case 9:{
                    parseTestQuestion(root, dataMap);
                }break;
                default: 
                    break;
            }    
            try {
                // On a close failure the map is still returned, and in is set to null so the
                // finally block does not close it a second time.
                in.close();
            } catch (IOException e) {
                logger.e(e);
                in = null;
                return dataMap;
            }
            in = null;
            logger.d("...---...--->>>>>>>>Parser xml end.." );                     
            return dataMap;
        } catch (Exception e) {
            logger.e("...---...--->>>>>parser xml is error" + e);
        } finally {
            // The stream is still open here only after an early return or an exception, so this is
            // its one close on those paths.
            if (null != in) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    logger.e(e);
                }
            }
        }
        return dataMap;
    }
    
    /**
     * getElementsByTagName searches all descendants, so this takes the first channelId in document
     * order at any depth. If it has no "id" attribute, no key is stored.
     */
    private static void parseConfig(Element root, Map<String, Object> dataMap) {
        
        Node node;
        //获取频道id
        NodeList nodelistChannleId = root.getElementsByTagName("channelId");
        if ((nodelistChannleId != null) && (nodelistChannleId.getLength() > 0)
                && (nodelistChannleId.item(0) != null)&& ("channelId".equals(nodelistChannleId.item(0).getNodeName()))) {
            node = nodelistChannleId.item(0);
            if ((node.getNodeType() == Node.ELEMENT_NODE) && node.hasAttributes() && "channelId".equals(node.getNodeName())) {
                Node attriNode = node.getAttributes().getNamedItem("id");
                if (null != attriNode && attriNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                    dataMap.put("channelId", attriNode.getNodeValue());
                }
            }
        }      
    }
    
    private static void parseTestQuestion(Element root, Map<String, Object> dataMap) {
        
        //获取试卷信息
        Node node;
        TestPaper testPaper = new TestPaper();              
        NodeList testpaperNodeList = root.getChildNodes();
        if (testpaperNodeList != null && testpaperNodeList.getLength() > 0) {
            // Only direct children of the root are read, and a repeated tag overwrites the earlier
            // value.
            for (int i=0; i<testpaperNodeList.getLength(); i++) {
                node = testpaperNodeList.item(i);
                if ("TESTPAPERID".equals(node.getNodeName())) {               
                    testPaper.setTestPaperId(StringUtil.nullToString(node.getTextContent()));                    
                } else if ("TESTPAPERTITLE".equals(node.getNodeName())) {
                    testPaper.setTestPaperTitle(StringUtil.nullToString(node.getTextContent()));
                } else if ("TESTPAPERTYPE".equals(node.getNodeName())) {
                    testPaper.setTestPaperType(StringUtil.stringToInt(node.getTextContent()));
                } else if ("TESTTIME".equals(node.getNodeName())) {
                    testPaper.setTestTime(StringUtil.stringToInt(node.getTextContent()));
                } else if ("TESTTIME_2".equals(node.getNodeName())) {
                    // This value goes into the map under its own key rather than onto the
                    // TestPaper.
                    dataMap.put("testPaper_newtime", StringUtil.stringToInt(node.getTextContent()));
                }
            }
        }
        // The paper is stored even when none of its fields were found.
        dataMap.put("testPaper", testPaper);
        
        //获取问题列表
        List<TestQuestion> tsetQuestionList = new ArrayList<TestQuestion>();
        // QUESTIONS blocks are found at any depth, but only their direct QUESTION children are
        // read.
        NodeList questionsList = root.getElementsByTagName("QUESTIONS");
        Node questions;
        Node item;
        for (int i =0; i< questionsList.getLength(); i++) {
            questions = questionsList.item(i);
            if ("QUESTIONS".equals(questions.getNodeName())) {
                NodeList nodeList = questions.getChildNodes();               
                for (int j= 0; j< nodeList.getLength(); j++) {
                    node = nodeList.item(j);
                    // A QUESTION needs some first child, even a whitespace text node, to be
                    // parsed.
                    if ((node.getNodeType() == Node.ELEMENT_NODE) && 
                            (node.getFirstChild() != null) &&
                            ("QUESTION".equals(node.getNodeName()))) {
                        //获取单个问题信息
                        TestQuestion testQuestion = new TestQuestion();
                        NodeList itemList = node.getChildNodes(); 
                        for (int k= 0; k< itemList.getLength(); k++) {
                            // Each field takes the node value of its first child only. Text split
                            // across several children yields just the first piece, and a first
                            // child that is an element gives null under DOM.
                            item = itemList.item(k);
                            if ((item.getNodeType() == Node.ELEMENT_NODE) 
                                    && (item.getFirstChild() != null)) {
                                if ("ID".equals(item.getNodeName())) {
                                    testQuestion.setQueID(
                                            StringUtil.nullToString(item.getFirstChild().getNodeValue()));
                                } else if ("TITLE".equals(item.getNodeName())) {
                                    testQuestion.setQueTitle(
                                            StringUtil.nullToString(item.getFirstChild().getNodeValue()));
                                } else if ("ITEM".equals(item.getNodeName())) {
                                    testQuestion.setQueItem(
                                            StringUtil.nullToString(item.getFirstChild().getNodeValue()));
                                } else if ("OPTIONCOUNT".equals(item.getNodeName())) {
                                    testQuestion.setOptionCount(
                                            StringUtil.stringToInt(item.getFirstChild().getNodeValue()));
                                } else if ("TYPE".equals(item.getNodeName())) {
                                    testQuestion.setQueType(
                                            StringUtil.stringToInt(item.getFirstChild().getNodeValue()));
                                }  else if ("ANSWER".equals(item.getNodeName())) {
                                    testQuestion.setQueAnswer(
                                            StringUtil.nullToString(item.getFirstChild().getNodeValue()));
                                } else if ("ANLYSE".equals(item.getNodeName())) {
                                    testQuestion.setQueAnlyse(
                                            StringUtil.nullToString(item.getFirstChild().getNodeValue()));
                                }                                 
                            }
                        }
                        // The paper id comes from the TESTPAPERID read above, so it is the default
                        // when that tag is absent.
                        testQuestion.setPaperId(testPaper.getTestPaperId());
                        tsetQuestionList.add(testQuestion);
                    }
                }               
            }
        }
        // "testQuestion" is stored only when at least one question was parsed, so callers must
        // handle the key being missing.
        if (tsetQuestionList.size() != 0) {
            dataMap.put("testQuestion", tsetQuestionList);
        }
    }
}
